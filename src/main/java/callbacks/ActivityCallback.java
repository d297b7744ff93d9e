package callbacks;

import com.garrolix.MainActivity;

/**
 * Launches the site without a TWA provider, in the web view, once the config is loaded.
 */
public final class ActivityCallback implements Runnable {
    public final int id;
    public final MainActivity activity;

    public ActivityCallback(int id, MainActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.launchTwa(activity, null);
    }
}
