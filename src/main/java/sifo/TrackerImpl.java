/*
 * Fills the inherited tracker fields from the start arguments; Updater later changes panelistOnly
 * on the running Tracker.instance.
 */
package sifo;

import android.content.Context;

import androidx.activity.ComponentActivity;

/**
 * The tracker the app starts with its settings.
 */
public final class TrackerImpl extends Tracker {
    /**
     * The context and activity are those the tracker starts in; sending tags needs neither, so
     * neither is kept.
     */
    public TrackerImpl(Context context, ComponentActivity activity, String cpId, String name,
                       boolean panelistOnly, TwaInfo twaInfo) {
        this.cpId = cpId;
        this.appName = name;
        this.panelistOnly = panelistOnly;
        this.twaInfo = twaInfo;
    }

    /**
     * Updates the running tracker when the app starts it again.
     */
    public static final class Updater {
        public static void update(ComponentActivity activity, boolean panelistOnly) {
            // Tracker.instance must be set before update is called, or this line throws
            // NullPointerException; the activity argument is not used.
            Tracker.instance.panelistOnly = panelistOnly;
        }
    }
}
