/*
 * Queues a launch with a null provider; that null, passed to launchTwa, is the only difference
 * from ProviderCallback.
 */
package callbacks;

import com.garrolix.MainActivity;

/**
 * Launches the site without a TWA provider, in the web view, once the config is loaded.
 */
public final class ActivityCallback implements Runnable {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.launchTwa(activity, null);
    }
}
