/*
 * Starts StartupTask on a new thread named startup and returns at once; the context is unused.
 */
package startup;

import android.content.Context;

/**
 * Warms up the StartupManager on a background thread, off the main thread's startup path.
 */
public final class Startup {

    public static final void init(Context context) {
        new Thread(new StartupTask(), "startup").start();
    }
}
