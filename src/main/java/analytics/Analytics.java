/*
 * Static logging hooks that record app start, events and screens. There is no state, so the calls
 * can come in any order.
 */
package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records events and screens. Each one is written to the log under the tag "Analytics"; nothing is
 * sent over the network.
 */
public final class Analytics {
    public static final String TAG = "Analytics";

    public static final void init(Context context) {
        // Only the package name is logged; the context itself is not kept.
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static final void trackEvent(String category, String action, String label, long value) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
    }

    public static final void trackScreen(String screen) {
        Log.i(TAG, "screen " + screen);
    }
}
