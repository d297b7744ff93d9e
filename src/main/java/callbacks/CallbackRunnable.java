/*
 * Serves as a timer for a page load: running it reports an error and then finishes the page, in
 * that order, so the fragment already has the failure when it handles the finish.
 */
package callbacks;

import webview.WebFragment;

/**
 * The web page load timeout: when it fires, the load counts as failed, so the fragment shows its
 * retry panel.
 */
public final class CallbackRunnable implements Runnable {
    public final WebFragment fragment;

    public CallbackRunnable(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onReceivedError();
        fragment.onPageFinished();
    }
}
