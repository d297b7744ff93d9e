/*
 * Converts WebView load progress into a fraction and passes it to each registered listener.
 */
package webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;

public final class ProgressChromeClient extends WebChromeClient {
    public final ArrayList<WebPageListener> listeners = new ArrayList<>();

    public ProgressChromeClient(WebPageListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Maps the 0–100 percentage to 0.0–1.0; for example, 80 becomes 0.8.
        float p = newProgress / 100f;
        for (WebPageListener l : this.listeners)
            l.onProgress(p);
    }
}
