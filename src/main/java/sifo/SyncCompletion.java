/*
 * Final step of the cookie sync: it reloads the saved cookies and, for a panelist-only tracker
 * with none, clears Tracker.instance.
 */
package sifo;

import android.content.Context;

import androidx.activity.ComponentActivity;

import org.json.JSONException;

/**
 * Runs when the panel cookie sync is over, or skipped: loads the saved panel cookies. A tracker
 * for panelists only stops when none are saved.
 */
public final class SyncCompletion {
    public final ComponentActivity activity;
    public final boolean panelistOnly;

    public SyncCompletion(ComponentActivity activity, boolean panelistOnly) {
        this.activity = activity;
        this.panelistOnly = panelistOnly;
    }

    public final void invoke() {
        boolean saved;
        try {
            // Reads the same preferences file that InitTask reads.
            saved = Cookies.loadSaved(activity.getSharedPreferences("SIFO_PREFERENCE_KEY", Context.MODE_PRIVATE));
        } catch (JSONException e) {
            // Cookies that cannot be read count as none saved.
            saved = false;
        }
        // Example: with panelistOnly true and no saved cookies, Tracker.instance becomes null;
        // with panelistOnly false, the tracker stays even without cookies.
        if (panelistOnly && !saved) {
            Tracker.instance = null;
        }
    }
}
