/*
 * Hosts one WebFragment in main_fragment and loads the URL from the intent data, or after
 * recreation the URL saved by onSaveInstanceState. Back presses go to the fragment first. A new
 * intent loads its URL, or reloads when it has none, and then clears the fragment's history.
 */
package com.garrolix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.mittmedia.hockeypuls.R;

import webview.BaseWebActivity;
import webview.WebFragment;

public class WebViewActivity extends BaseWebActivity {

    public WebFragment webFragment;

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the fragment reports it did not handle the
        // press.
        boolean handled = webFragment.handleBackPressed();
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // A URL must come from the intent data or from the saved state, because uri.toString() is
        // called below.
        Uri uri = getIntent().getData();

        // The saved "url" from onSaveInstanceState takes precedence over the intent data.
        if (savedInstanceState != null) {
            String url = savedInstanceState.getString("url");
            if (url != null) {
                uri = Uri.parse(url);
            }
        }

        // On recreation the fragment manager has restored the fragment; it is kept and loads the
        // restored page.
        webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        if (webFragment != null) {
            // The restored fragment's arguments are overwritten so that they hold the current URL.
            webFragment.requireArguments().putString("url", uri.toString());
            return;
        }

        webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", uri.toString());
        webFragment.setArguments(args);
        // The commit is allowed to lose state, so adding the fragment does not throw if state was
        // already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.main_fragment, webFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String url = null;
        Uri data = intent.getData();
        if (data != null) {
            url = data.toString();
        }

        // An intent without data reloads the current page instead.
        if (url != null) {
            webFragment.loadUrl(url);
        } else {
            webFragment.reload();
        }

        webFragment.clearHistory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This is the key that onCreate reads back on recreation.
        outState.putString("url", webFragment.getCurrentUrl());
        super.onSaveInstanceState(outState);
    }
}
