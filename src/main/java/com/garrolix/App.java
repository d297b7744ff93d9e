/*
 * Sets up the application at process start. It picks a launch mode and provider, and checks
 * whether the fixed browser package is installed in a supported version. The result goes into the
 * static pushInfo, which later supplies the start URL fragment. Then error reporting, analytics
 * and startup work are initialized. pushInfo is public, static and mutable, and the activity reads
 * it after this method has run.
 */
package com.garrolix;

import analytics.Analytics;
import analytics.Reporter;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import compat.BrowserSupport;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

import launcher.Providers;

import org.json.JSONObject;

import picker.ProviderPicker;

import startup.Startup;

public class App extends Application {

    /**
     * Assigned in onCreate and read by the main activity when it builds its start URL; it is null
     * until then.
     */
    public static PushInfo pushInfo;

    public static final class PushInfo {
        /**
         * 1 means the trusted web activity path and any other value the web view path; the
         * device-brand check below can set it to 2.
         */
        public int mode;

        public Providers.Provider twaProvider;

        public String pushToken;

        public PushInfo(int mode, Providers.Provider twaProvider) {
            this.mode = mode;
            this.twaProvider = twaProvider;
        }

        @NonNull
        @Override
        public final String toString() {
            // Serializes to JSON with os, app version, the mode as "twa" or "webview", and
            // pushToken only when it is set. Any failure is reported and yields an empty string.
            try {
                JSONObject result = new JSONObject();
                result.put("os", "android");
                result.put("appVersion", "9.4.3");
                result.put("mode", (mode == 1 ? "TWA" : "WEBVIEW").toLowerCase());
                if (pushToken != null) {
                    result.put("pushToken", pushToken);
                }
                return result.toString();
            } catch (Exception e) {
                Sentry.captureException(e);
                return "";
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        PackageManager PM = getPackageManager();
        ProviderPicker.Choice choice = ProviderPicker.pick(PM);
        Providers.Provider TWAProvider;
        // Only the TWA launch mode yields a TWA provider.
        if (choice.launchMode == ProviderPicker.TWA) {
            String packageName = choice.packageName;
            TWAProvider = new Providers.Provider(packageName, Providers.getVersionName(PM, packageName));
        } else {
            TWAProvider = null;
        }
        String chromeVersion = Providers.getVersionName(PM, "com.android.chrome");
        Providers.Provider chromeProvider;
        // A version of "unknown" counts as not installed. Otherwise the provider is built inside
        // the condition and dropped again if BrowserSupport rejects it, so chromeProvider ends up
        // either null or a supported provider.
        if (chromeVersion.equals("unknown")
                || BrowserSupport.isUnsupported(chromeProvider = new Providers.Provider("com.android.chrome", chromeVersion))) {
            chromeProvider = null;
        }
        // Only a provider other than the fixed browser package is tracked, with its major version:
        // "120.0.6099" gives 120, and an unparsable version gives -1.
        if (TWAProvider != null && !TWAProvider.packageName.equals("com.android.chrome")) {
            String providerPackage = TWAProvider.packageName;
            int majorVersion = -1;
            try {
                majorVersion = Integer.parseInt(TWAProvider.version.split("\\.")[0]);
            } catch (Exception ignored) {
            }
            Analytics.trackEvent("startup", "twa provider", providerPackage, majorVersion);
        }

        if (chromeProvider != null) {
            Sentry.setTag("twa.providerName", chromeProvider.packageName);
            Sentry.setTag("twa.providerVersion", chromeProvider.version);
        }

        int mode = BrowserSupport.isUnsupported(chromeProvider) ? 2 : 1;

        pushInfo = new PushInfo(mode, chromeProvider);

        // On OnePlus devices, TWA is blocked unless Chrome is the preferred browser.
        if ("OnePlus".equals(Build.BRAND)) {
            String defaultBrowser = null;
            try {
                // Get default browser package
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
                // resolveActivity returns null when nothing handles the intent. The exception that
                // follows is swallowed and leaves defaultBrowser null, which also forces mode 2.
                String packageName = getPackageManager().resolveActivity(intent,
                                                                         PackageManager.MATCH_DEFAULT_ONLY)
                                                         .activityInfo.packageName;
                Analytics.trackEvent("application", "preferred browser", packageName, 0 );
                defaultBrowser = packageName;
            } catch (Exception ignored) {
            }

            if (!"com.android.chrome".equals(defaultBrowser)) {
                Sentry.setTag("twa.blocked", "OnePlus");
                pushInfo.mode = 2;
            }
        }

        // An exception from any initializer here is reported and tracked instead of crashing the
        // app. The initializers after the failing one are then skipped.
        try {
            SentryAndroid.init(getApplicationContext());
            Sentry.setTag("flavor", "newsappProd");
            Analytics.init(getApplicationContext());
            Reporter.init(getApplicationContext());
            Startup.init(getApplicationContext());
            Analytics.trackEvent("navigation", "Application", "didStart", 1);
        }
        catch (Exception e)
        {
            Sentry.captureException(e);
            Analytics.trackEvent("application", "startup problem", e.getMessage(), 0);
        }
    }
}
