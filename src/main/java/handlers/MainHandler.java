package handlers;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given looper; MainThreadExecutor posts its runnables through one on the main
 * looper.
 */
public final class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
