/*
 * Binds an activity to the provider chosen for it, so that launching with that provider can be
 * queued as a plain Runnable and run later, once the config has loaded.
 */
package actions;

import com.garrolix.MainActivity;

import launcher.Providers;

/**
 * Launches the site with the given TWA provider once the config is loaded.
 */
public final class ProviderCallback implements Runnable {
    public final MainActivity activity;
    public final Providers.Provider provider;

    public ProviderCallback(MainActivity activity, Providers.Provider provider) {
        this.activity = activity;
        this.provider = provider;
    }

    @Override
    public final void run() {
        MainActivity.launchTwa(activity, provider);
    }
}
