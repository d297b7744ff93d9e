/*
 * Hosts one web view that loads the fragment's "url" argument or the home page, and receives its
 * own page events through the chrome and page clients. When a new page starts, the fragment shows
 * a spinner and arms a 30-second retryTask. When the page finishes, that task is cancelled; if an
 * error was reported in the meantime, the page is blanked and an error panel appears, with a
 * message chosen from the connectivity seen at view creation. Links to hosts outside the allowed
 * list go to other apps. Most methods use view fields, so onCreateView must run first.
 */
package webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.mittmedia.hockeypuls.R;

import callbacks.CallbackRunnable;

import com.garrolix.NewsAppWebView;

import config.AppConfig;

import java.util.Arrays;
import java.util.List;

public class WebFragment extends Fragment implements WebPageListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = WebFragment.class.getSimpleName();
    /**
     * Starts with a space so it stays a separate token when appended to the default user agent.
     */
    public static final String USER_AGENT_SUFFIX = String.format(" %s/%s", "com.example.newsreader", "9.4.3");

    public String homeUrl;
    public List<String> allowedHosts;
    /**
     * Captured once in onCreateView and never refreshed; a null value counts as offline.
     */
    public NetworkInfo networkInfo;

    /**
     * Set by onReceivedError, cleared by onRefresh, and read by onPageFinished to decide whether
     * to show the error panel.
     */
    public boolean showError = false;

    public NewsAppWebView webView;
    public SwipeRefreshLayout refreshLayout;

    public PageEventClient pageClient;
    public ProgressChromeClient chromeClient;

    public TextView messageView;
    public View progressView;
    public LinearLayout errorContainer;

    public Handler handler = new Handler();

    /**
     * Posted when a new page starts; removed when a page finishes or the view is destroyed.
     */
    public final CallbackRunnable retryTask = new CallbackRunnable(
            this
    );

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        homeUrl = "https://www.newsreader.example";

        chromeClient = new ProgressChromeClient(this);
        pageClient = new PageEventClient(this);
        allowedHosts = Arrays.asList(AppConfig.internalHosts);

        ConnectivityManager connectivityManager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, networkInfo stays null and errors show the no-network
        // message.
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        messageView = v.findViewById(R.id.message);
        messageView.setText(null);

        progressView = v.findViewById(R.id.progress);

        refreshLayout = v.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        errorContainer = v.findViewById(R.id.error_container);

        View retry = v.findViewById(R.id.retry);
        retry.setOnClickListener(this);

            NewsAppWebView web = v.findViewById(R.id.web);

            web.setWebChromeClient(chromeClient);
            web.setWebViewClient(pageClient);

            // Remote debugging of web contents follows the app's debuggable flag; the setting is
            // static and applies to every WebView in the process.
            boolean debuggable = (inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);

            WebSettings settings = web.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);

            final String userAgent = settings.getUserAgentString();
            settings.setUserAgentString(userAgent + USER_AGENT_SUFFIX);

            webView = web;

            onRefresh();

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Keeps a pending retryTask from running after the views are gone.
        handler.removeCallbacks(retryTask);
    }

    /**
     * Goes back in the web history if it can; returns whether it did.
     */
    public final boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public final void reload() {
        webView.reload();
    }

    public final void clearHistory() {
        webView.clearHistory();
    }

    public final String getCurrentUrl() {
        return webView.getUrl();
    }

    @Override
    public final void onRefresh() {
        // Clears any earlier failure so the next finished page is not treated as an error.
        this.showError = false;

        String u = null;

        Bundle args = getArguments();
        if (args != null) {
            u = args.getString("url");
        }

        if (u != null) {
            webView.loadUrl(u);
        } else {
            webView.loadUrl(homeUrl);
        }
    }

    @Override
    public final void onReceivedError() {
        this.showError = true;
    }

    @Override
    public final void onPageStarted(String url) {
        // Acts only when the URL being started differs from webView.getUrl(); if getUrl() is null
        // or equal, no spinner or timeout is set up.
        if (webView.getUrl() != null && !webView.getUrl().equals(url)) {
            progressView.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);

            // 30 * 1000 = 30000 ms until retryTask runs, unless a page finishes first.
            handler.postDelayed(retryTask, 30 * 1000);
        }
    }

    @Override
    public final void onPageFinished() {
        progressView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);

        handler.removeCallbacks(retryTask);

        if (this.showError) {
            // Replaces the broken page. Because showError stays true, this check keeps the blank
            // page's own finish from loading it again and again.
            if (webView.getUrl() != null && !webView.getUrl().equals("about:blank")) {
                webView.loadUrl("about:blank");
            }

            errorContainer.setVisibility(View.VISIBLE);

            boolean hasNetwork = false;
            // Uses the snapshot from onCreateView, so the message reflects connectivity at view
            // creation, not at the time of the error.
            if (networkInfo != null && networkInfo.isConnected())
                hasNetwork = true;

            if (hasNetwork) {
                messageView.setText(R.string.no_content);
                progressView.setVisibility(View.GONE);
            } else {
                messageView.setText(R.string.no_network);
                progressView.setVisibility(View.GONE);
            }
        } else {
            errorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onProgress(float p) {
        // Above 0.75 (newProgress over 75), the loading indicators are hidden before
        // onPageFinished arrives.
        if (p > 0.75f) {
            progressView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final boolean shouldOverrideUrl(String url) {
        // Uri.EMPTY marks a null URL; the reference check below works because uri is reassigned
        // only when url is non-null, so a null URL returns false.
        Uri uri = Uri.EMPTY;

        if (url != null) {
            uri = Uri.parse(url);
            if (uri.getScheme() == null) {
                uri = Uri.parse("http://" + url);
            }
        }

        boolean linkTapped = uri != Uri.EMPTY;

        if (linkTapped) {
            boolean inWebView = false;
            // Exact authority match, so "example.org:8080" or an authority with user info does not
            // match a bare "example.org" entry.
            for (int i = 0; i < allowedHosts.size(); i++) {
                if (uri.getAuthority() != null) {
                    inWebView |= uri.getAuthority().equals(allowedHosts.get(i));
                }
            }

            // Links to other hosts are opened outside the web view.
            if (!inWebView) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    Context context = getContext();
                    if (context == null) {
                        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                    }
                    ContextCompat.startActivity(context, i, null);
                    // Returning true stops the WebView from loading the URL itself; if no app can
                    // open it, the method falls through to false and the WebView loads it.
                    return true;
                } catch (ActivityNotFoundException ex) {
                    Log.d(TAG, "No activity found that can handle the link");
                }
            }

           return false;
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        // Retry button: restores the loading state, then reloads the same target that
        // pull-to-refresh would.
        progressView.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);

        onRefresh();
    }
}
