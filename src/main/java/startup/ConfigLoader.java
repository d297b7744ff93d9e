/*
 * Reads the internal_hosts string array from resources into the static AppConfig.internalHosts,
 * then calls the listener synchronously on the same thread.
 */
package startup;

import android.content.Context;

import app.mittmedia.hockeypuls.R;

import config.AppConfig;

import listeners.ResultListener;

/**
 * Loads the app config from the resources into AppConfig, then tells the listener.
 */
public final class ConfigLoader {

    public static final void load(Context context, ResultListener listener) {
        AppConfig.internalHosts = context.getResources().getStringArray(R.array.internal_hosts);
        listener.onLoaded();
    }
}
