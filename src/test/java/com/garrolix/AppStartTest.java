/*
 * Simulates installed browsers in Robolectric's package manager and checks how App.onCreate
 * chooses its start mode and how ProviderPicker ranks browsers. browser registers a package with a
 * browsable https activity and, optionally, a Custom Tabs service whose filter can also carry the
 * TWA category; makeDefault marks a package as preferred for that filter. Build.BRAND and
 * App.pushInfo are static, so tearDown restores them between tests.
 */
package com.garrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import compat.BrowserSupport;
import launcher.Providers;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import picker.ProviderPicker;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String CHROME = "com.android.chrome";
    private App app;
    private PackageManager pm;
    private String brand;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        // The real brand is saved so a test that overrides it cannot leak into later tests.
        brand = Build.BRAND;
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        App.pushInfo = null;
    }

    @Test
    public void chromeWithTwaServiceStartsInTwaModeWithChrome() throws Exception {
        browser(CHROME, "120.0.6099.43", true, true);
        app.onCreate();
        // Mode 1 is the TWA mode, as the JSON form reporting twa shows.
        assertEquals(1, App.pushInfo.mode);
        assertEquals(CHROME, App.pushInfo.twaProvider.packageName);
        assertEquals("120.0.6099.43", App.pushInfo.twaProvider.version);
        assertEquals("twa", new JSONObject(App.pushInfo.toString()).getString("mode"));
    }

    @Test
    public void oldOrMissingChromeStartsInWebViewMode() throws Exception {
        // A browser other than Chrome, even with TWA support, is expected to give mode 2 and a log
        // line under Analytics naming the package and its major version.
        browser("org.mozilla.firefox", "121.0", true, true);
        app.onCreate();
        assertEquals(2, App.pushInfo.mode);
        assertNull(App.pushInfo.twaProvider);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(l -> l.msg.contains("twa provider / org.mozilla.firefox / 121")));

        // Chrome 65 is too old: still mode 2 and no provider.
        browser(CHROME, "65.0.3325", true, true);
        app.onCreate();
        assertEquals(2, App.pushInfo.mode);
        assertNull(App.pushInfo.twaProvider);
    }

    @Test
    public void onePlusNeedsChromeAsDefaultBrowser() throws Exception {
        // On this brand a TWA-capable Chrome is not enough; Chrome must also be the default
        // browser.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OnePlus");
        browser("org.mozilla.firefox", "121.0", false, false);
        browser(CHROME, "120.0.6099.43", true, true);
        makeDefault("org.mozilla.firefox");
        app.onCreate();
        assertEquals(2, App.pushInfo.mode);

        // Clearing Firefox's preferred activity before making Chrome default leaves Chrome as the
        // only preferred choice.
        pm.clearPackagePreferredActivities("org.mozilla.firefox");
        makeDefault(CHROME);
        app.onCreate();
        assertEquals(1, App.pushInfo.mode);
    }

    @Test
    public void browserSupportNeedsChrome72() {
        // Versions below 72 are unsupported, as are a null provider and a non-numeric version name
        // such as beta.
        assertTrue(BrowserSupport.isUnsupported(null));
        assertTrue(BrowserSupport.isUnsupported(new Providers.Provider(CHROME, "71.0.3578")));
        assertFalse(BrowserSupport.isUnsupported(new Providers.Provider(CHROME, "72.0.3626")));
        assertTrue(BrowserSupport.isUnsupported(new Providers.Provider(CHROME, "beta")));
    }

    @Test
    public void pickerPrefersTwaThenCustomTabsThenAnyBrowser() throws Exception {
        // With no browsers installed the picker still returns BROWSER mode, with a null package.
        assertEquals(ProviderPicker.BROWSER, ProviderPicker.pick(pm).launchMode);
        assertNull(ProviderPicker.pick(pm).packageName);

        // Each newly installed package adds a more capable option, and the pick moves up: plain
        // browser, then Custom Tabs, then TWA.
        browser("org.plain", "1", false, false);
        assertPick(ProviderPicker.BROWSER, "org.plain");
        browser("org.tabs", "1", true, false);
        assertPick(ProviderPicker.CUSTOM_TABS, "org.tabs");
        browser("org.twa", "1", true, true);
        assertPick(ProviderPicker.TWA, "org.twa");
        // With two TWA packages installed, the one marked default wins.
        browser("org.twa.preferred", "1", true, true);
        makeDefault("org.twa.preferred");
        assertPick(ProviderPicker.TWA, "org.twa.preferred");
    }

    private void assertPick(int mode, String packageName) {
        ProviderPicker.Choice choice = ProviderPicker.pick(pm);
        assertEquals(mode, choice.launchMode);
        assertEquals(packageName, choice.packageName);
    }

    private void makeDefault(String pkg) {
        // Registers the package's .Browser activity as preferred for the browsable https filter.
        pm.addPreferredActivity(browsable(), IntentFilter.MATCH_CATEGORY_SCHEME, null, new ComponentName(pkg, pkg + ".Browser"));
    }

    private static IntentFilter browsable() {
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("https");
        return view;
    }

    private void browser(String pkg, String version, boolean customTabs, boolean twa) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Installing the package alone is not enough; the activity and its filter make it answer
        // https view intents.
        shadowOf(pm).installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".Browser");
        shadowOf(pm).addActivityIfNotPresent(activity);
        shadowOf(pm).addIntentFilterForActivity(activity, browsable());
        if (customTabs) {
            ComponentName service = new ComponentName(pkg, pkg + ".CustomTabs");
            shadowOf(pm).addServiceIfNotPresent(service);
            IntentFilter tabs = new IntentFilter(ProviderPicker.ACTION_CUSTOM_TABS_SERVICE);
            // The TWA category is added to the Custom Tabs service filter, so twa without
            // customTabs registers nothing extra.
            if (twa) {
                tabs.addCategory(ProviderPicker.CATEGORY_TWA);
            }
            shadowOf(pm).addIntentFilterForService(service, tabs);
        }
    }
}
