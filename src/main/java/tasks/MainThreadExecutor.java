package tasks;

import android.os.Looper;

import java.util.concurrent.Executor;

import handlers.MainHandler;

/**
 * Posts each runnable to a handler on the main looper, so it runs later on the main thread.
 */
public final class MainThreadExecutor implements Executor {
    public final MainHandler handler = new MainHandler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
