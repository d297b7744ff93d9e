/*
 * Drives WebViewActivity and PushSettingsActivity through Robolectric and inspects the
 * ShadowWebView inside their webFragment. open starts the activity with a VIEW intent and idles
 * the main looper. failLoad calls the WebViewClient's error and finish callbacks by hand, the way
 * a failed load delivers them, and assertPanel checks the error panel, its message and the blank
 * page behind it. AppConfig.internalHosts is static, so it is emptied after every test.
 */
package webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrolix.App;
import com.garrolix.WebViewActivity;
import com.garrolix.push.PushSettingsActivity;

import config.AppConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import app.mittmedia.hockeypuls.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String URL = "https://www.news-site.example/article";

    @After
    public void resetHosts() {
        AppConfig.internalHosts = new String[0];
    }

    private WebViewActivity open() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView web(WebViewActivity activity) {
        return shadowOf(activity.webFragment.webView);
    }

    private static void failLoad(WebViewActivity activity) {
        WebViewClient client = web(activity).getWebViewClient();
        // Both callbacks are sent, error first, so the panel is checked after the page has also
        // reported finished.
        client.onReceivedError(activity.webFragment.webView, -2, "failed", URL);
        client.onPageFinished(activity.webFragment.webView, URL);
    }

    private static void assertPanel(WebViewActivity activity, int message) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_container).getVisibility());
        assertEquals(activity.getString(message), ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // The failed page is replaced by about:blank while the panel is shown.
        assertEquals("about:blank", web(activity).getLastLoadedUrl());
    }

    @Test
    public void opensIntentUrlWithAppUserAgent() {
        WebViewActivity activity = open();
        assertEquals(URL, web(activity).getLastLoadedUrl());
        // The app appends its own token to the default user agent, so only the ending is checked.
        assertTrue(activity.webFragment.webView.getSettings().getUserAgentString().endsWith(" com.example.newsreader/9.4.3"));
    }

    @Test
    public void loadErrorShowsPanelByConnectivityAndRetryReloads() {
        WebViewActivity activity = open();
        failLoad(activity);
        // With a network still active, the failure reads as missing content.
        assertPanel(activity, R.string.no_content);

        activity.findViewById(R.id.retry).performClick();
        // Retry hides the panel and reloads the original URL.
        assertEquals(View.GONE, activity.findViewById(R.id.error_container).getVisibility());
        assertEquals(URL, web(activity).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the same failure reports a network problem instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity offline = open();
        failLoad(offline);
        assertPanel(offline, R.string.no_network);
    }

    @Test
    public void unfinishedLoadTimesOutAfter30Seconds() {
        WebViewActivity activity = open();
        // Starting a new page shows the progress view and, as the following steps show, starts a
        // 30-second timeout.
        web(activity).getWebViewClient().onPageStarted(activity.webFragment.webView, URL + "/next", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());

        // At 29 seconds the panel is still hidden; two more seconds, 31 in all, pass the timeout
        // and the panel appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.GONE, activity.findViewById(R.id.error_container).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertPanel(activity, R.string.no_content);
    }

    @Test
    public void outsideLinksOpenInAnotherApp() {
        AppConfig.internalHosts = new String[] {"www.news-site.example"};
        WebViewActivity activity = open();
        WebViewClient client = web(activity).getWebViewClient();

        // A host listed in internalHosts stays in the WebView, so the client returns false.
        assertFalse(client.shouldOverrideUrlLoading(activity.webFragment.webView, URL + "/2"));
        // Any other host is handed to an ACTION_VIEW intent, and the client returns true so the
        // WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(activity.webFragment.webView, "https://elsewhere.example/x"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://elsewhere.example/x", view.getDataString());
    }

    @Test
    public void backGoesThroughHistoryAndNewIntentLoadsItsUrl() {
        WebViewActivity activity = open();
        web(activity).pushEntryToHistory(URL);
        web(activity).pushEntryToHistory(URL + "/2");
        // With two history entries, the first back press steps back inside the WebView.
        activity.onBackPressed();
        assertEquals(URL, activity.webFragment.getCurrentUrl());
        assertFalse(activity.isFinishing());
        // No history is left, so the press falls through and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A new intent loads its URL in the same WebView and clears history, so back does not
        // return to the earlier pages.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL + "/3")));
        assertEquals(URL + "/3", web(activity).getLastLoadedUrl());
        assertTrue(web(activity).wasClearHistoryCalled());
    }

    @Test
    public void refreshWithoutUrlArgumentLoadsHomePage() {
        WebViewActivity activity = open();
        // Removing the url argument sends onRefresh to its fallback, the home page.
        activity.webFragment.requireArguments().remove("url");
        activity.webFragment.onRefresh();
        assertEquals("https://www.newsreader.example", web(activity).getLastLoadedUrl());
    }

    @Test
    public void recreationKeepsOneFragmentOnTheSavedPage() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL))).setup();
        // Loads a second page, so recreation has to restore it rather than reload the intent URL.
        controller.get().webFragment.loadUrl(URL + "/2");
        WebViewActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored fragment is reused rather than a second one being added.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(URL + "/2", web(activity).getLastLoadedUrl());
    }

    @Test
    public void pushSettingsLoadsSettingsUrl() {
        PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        // The settings URL carries the android=1 query and the App.pushInfo string as its
        // fragment.
        assertEquals("https://www.newsapp.example/installningar/notiser-android-app?android=1#" + App.pushInfo,
                shadowOf(activity.webFragment.webView).getLastLoadedUrl());
    }
}
