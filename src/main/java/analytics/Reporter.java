/*
 * Chains a crash hook in front of whatever default uncaught-exception handler exists when init
 * runs, so each crash is tracked as an event before the earlier handler runs.
 */
package analytics;

import android.content.Context;

/**
 * Tracks uncaught exceptions as analytics events, then hands them on to the handler that was
 * installed before.
 */
public final class Reporter {

    public static final void init(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Analytics.trackEvent("application", "crash", e.toString(), 0);
            // With no earlier handler, nothing more happens after the event is tracked. Calling
            // init twice wraps the hook in itself, so each crash is tracked twice.
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
