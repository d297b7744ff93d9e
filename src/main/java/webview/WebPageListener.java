/*
 * Callbacks a page host receives about loading, progress and link handling.
 */
package webview;

public interface WebPageListener {
    void onPageStarted(String url);
    void onPageFinished();
    void onReceivedError();
    void onProgress(float p);
    boolean shouldOverrideUrl(String url);
}
