/*
 * Subclasses supply the page URL, which replaces the launching intent's data before the base web
 * view activity is created, so any data the intent carried is discarded.
 */
package webview;

import android.net.Uri;
import android.os.Bundle;

import com.garrolix.WebViewActivity;

/**
 * A web view activity that shows a settings page, the one getSettingsUrl() names.
 */
public abstract class WebSettingsActivity extends WebViewActivity {
    public abstract Uri getSettingsUrl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // WebViewActivity loads the intent's data, so the settings page becomes that data.
        getIntent().setData(getSettingsUrl());
        super.onCreate(savedInstanceState);
    }
}
