/*
 * Holds a browser package name with the version text it reports, and looks that version up through
 * the package manager. BrowserSupport later reads the major number from that text.
 */
package launcher;

import android.content.pm.PackageManager;

/**
 * Browser packages that can show the site, with their installed versions.
 */
public final class Providers {

    public static final class Provider {
        public final String packageName;
        public final String version;

        public Provider(String packageName, String version) {
            this.packageName = packageName;
            this.version = version;
        }
    }

    /**
     * The installed versionName, or "unknown" when the package is missing.
     */
    public static final String getVersionName(PackageManager packageManager, String packageName) {
        try {
            // Flags 0 asks only for the basic package info. versionName itself can still be null
            // if the package declares none.
            return packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This fallback is not numeric, so BrowserSupport treats such a provider as
            // unsupported.
            return "unknown";
        }
    }
}
