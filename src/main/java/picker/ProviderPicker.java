/*
 * Asks the package manager which apps open a browsable https link, then checks each one for a
 * Custom Tabs service and whether that service declares the Trusted Web Activity category. The
 * result is one Choice with the best launch mode found and its package. Within each mode the first
 * match in query order wins, except that the default browser can take over the TWA slot.
 */
package picker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the browser that opens the site: one that hosts Trusted Web Activities (launch mode 0),
 * else one with Custom Tabs (1), else any browser (2).
 */
public final class ProviderPicker {
    public static final int TWA = 0;
    public static final int CUSTOM_TABS = 1;
    public static final int BROWSER = 2;

    public static final String ACTION_CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService";
    public static final String CATEGORY_TWA = "androidx.browser.trusted.category.TrustedWebActivities";

    public static final class Choice {
        public final int launchMode;
        public final String packageName;

        public Choice(int launchMode, String packageName) {
            this.launchMode = launchMode;
            this.packageName = packageName;
        }
    }

    public static final Choice pick(PackageManager packageManager) {
        // An https URI with no host is enough to match every browser, and the browsable category
        // keeps out apps that cannot be opened from a link.
        Intent browsable = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo defaultInfo = packageManager.resolveActivity(browsable, PackageManager.MATCH_DEFAULT_ONLY);
        // Used only to break ties between TWA hosts; it is null when nothing resolves.
        String defaultBrowser = defaultInfo == null ? null : defaultInfo.activityInfo.packageName;

        List<String> browsers = new ArrayList<>();
        // MATCH_ALL lists every browser, not only those with a default filter; the order is the
        // one the package manager returns.
        for (ResolveInfo info : packageManager.queryIntentActivities(browsable, PackageManager.MATCH_ALL)) {
            browsers.add(info.activityInfo.packageName);
        }

        String twaProvider = null;
        String customTabsProvider = null;
        for (String browser : browsers) {
            Intent service = new Intent(ACTION_CUSTOM_TABS_SERVICE).setPackage(browser);
            // GET_RESOLVED_FILTER fills info.filter, which the category check below needs; without
            // it filter would be null and no TWA host would be found.
            List<ResolveInfo> services = packageManager.queryIntentServices(service, PackageManager.GET_RESOLVED_FILTER);
            // A browser without a Custom Tabs service can still be the plain-browser fallback, but
            // never a Custom Tabs or TWA provider.
            if (services.isEmpty()) {
                continue;
            }
            if (customTabsProvider == null) {
                // The first browser with the service keeps this slot; later ones do not replace
                // it.
                customTabsProvider = browser;
            }
            // Example: browsers A, B (default) and C all declare the category. A is taken first, B
            // then replaces it as the default, and C is skipped because it is not the default, so
            // B is chosen.
            for (ResolveInfo info : services) {
                // The default browser wins over any other TWA host.
                if (info.filter != null && info.filter.hasCategory(CATEGORY_TWA)
                        && (twaProvider == null || browser.equals(defaultBrowser))) {
                    twaProvider = browser;
                }
            }
        }

        // Modes are tried best first, so a TWA host always wins over the Custom Tabs pick, even if
        // that pick was found earlier.
        if (twaProvider != null) {
            return new Choice(TWA, twaProvider);
        }
        if (customTabsProvider != null) {
            return new Choice(CUSTOM_TABS, customTabsProvider);
        }
        // With no browsers at all, the choice is BROWSER with a null package.
        return new Choice(BROWSER, browsers.isEmpty() ? null : browsers.get(0));
    }
}
