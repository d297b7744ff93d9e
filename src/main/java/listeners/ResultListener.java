/*
 * Hands a config-load signal from any thread to the main thread by posting the stored callback to
 * the main looper.
 */
package listeners;

import android.os.Handler;
import android.os.Looper;

/**
 * Told by ConfigLoader when the config is loaded; runs the callback on the main thread.
 */
public final class ResultListener {
    public final Runnable callback;

    public ResultListener(Runnable callback) {
        this.callback = callback;
    }

    public final void onLoaded() {
        // A new Handler is made on each call, and the callback runs later, not inside onLoaded.
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
