/*
 * Relays WebView page events (start, finish, error, URL override) to every registered
 * WebPageListener, passing the URL only to the callbacks that take one.
 */
package webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

public final class PageEventClient extends WebViewClient {
    public final ArrayList<WebPageListener> listeners = new ArrayList<>();

    public PageEventClient(WebPageListener listener) {
        // A null listener leaves the list empty, so events go nowhere and no URL load is ever
        // overridden.
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean load = false;
        // The non-short-circuit OR asks every listener; if any of them returns true, the WebView
        // skips loading the URL.
        for (WebPageListener l : this.listeners)
            load |= l.shouldOverrideUrl(url);

        return load;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (WebPageListener l : this.listeners)
            l.onPageStarted(url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        for (WebPageListener l : this.listeners)
            l.onPageFinished();
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        for (WebPageListener l : this.listeners)
            l.onReceivedError();
    }
}
