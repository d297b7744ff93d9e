/*
 * Drives MainActivity through Robolectric with different start intents and checks which screen or
 * browser intent it hands off to, and with which URI. Each test builds the activity, flushes the
 * main looper and reads the next started intent through launch. onboarded sets the preference flag
 * that moves MainActivity past onboarding. App.pushInfo, Tracker and AppConfig.internalHosts are
 * static state shared with the app, so setUp and tearDown reset them, and tests replace
 * App.pushInfo before a launch to pick the path.
 */
package com.garrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import config.AppConfig;
import launcher.Providers;
import launcher.TwaLauncherActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sifo.Tracker;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String SITE = "https://www.news-site.example";
    /**
     * Package name and version passed to App.PushInfo as its provider; in push mode 1 a non-null
     * provider makes MainActivity build a trusted web activity intent aimed at this package.
     */
    private static final Providers.Provider CHROME = new Providers.Provider("com.android.chrome", "120.0.6099.43");
    private String serverUrl;

    @Before
    public void setUp() {
        serverUrl = Tracker.serverUrl;
        // Sends tracker tags to a loopback address and drops the cached tracker so each test
        // builds a fresh one; the earlier URL is kept so tearDown can put it back.
        Tracker.serverUrl = "http://127.0.0.1:9/";
        Tracker.instance = null;
        AppConfig.internalHosts = new String[0];
        // Mode 2 with no provider is the baseline; tests that need the other path replace it
        // before launching.
        App.pushInfo = new App.PushInfo(2, null);
    }

    @After
    public void tearDown() {
        Tracker.serverUrl = serverUrl;
        Tracker.instance = null;
        AppConfig.internalHosts = new String[0];
    }

    @Test
    public void firstRunOpensOnboarding() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onboardedOpensSiteInChromeTwaOrWebView() {
        onboarded();
        App.pushInfo = new App.PushInfo(1, CHROME);
        Intent twa = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(Intent.ACTION_VIEW, twa.getAction());
        assertEquals("com.android.chrome", twa.getPackage());
        // The URI gets the android=1 query and a fragment holding the string form of App.pushInfo,
        // which is why the expectation is built from that same object.
        assertEquals(SITE + "?android=1#" + App.pushInfo, twa.getDataString());
        assertTrue(twa.getBooleanExtra(TwaLauncherActivity.EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY, false));
        assertTrue(twa.getExtras().containsKey(TwaLauncherActivity.EXTRA_SESSION));
        // Launching the trusted web activity also records the site's host as the first internal
        // host.
        assertEquals("www.news-site.example", AppConfig.internalHosts[0]);

        // Same provider but mode 2: MainActivity opens WebViewActivity instead, with the identical
        // URI.
        App.pushInfo = new App.PushInfo(2, CHROME);
        Intent web = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(SITE + "?android=1#" + App.pushInfo, web.getDataString());
    }

    @Test
    public void startUriFollowsShortcutsLinksAndPushes() {
        onboarded();
        String info = "#" + App.pushInfo;
        assertEquals(SITE + "/nyhetsdygnet?android=1" + info,
                launch(new Intent("com.garrolix.intent.latest_news")).getDataString());
        assertEquals(SITE + "/installningar/notiser-android-app?android=1" + info,
                launch(new Intent("com.garrolix.intent.push")).getDataString());
        // A VIEW intent's own URI, query included, passes through untouched: no android=1 and no
        // fragment are added.
        assertEquals(SITE + "/sport/a-1?x=2",
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + "/sport/a-1?x=2"))).getDataString());
        assertEquals(SITE + "/nyheter/a-2",
                launch(new Intent("com.garrolix.VIEW_PUSH", Uri.parse(SITE + "/nyheter/a-2"))).getDataString());
        // VIEW_PUSH without data falls back to the site root with the usual query and fragment.
        assertEquals(SITE + "?android=1" + info, launch(new Intent("com.garrolix.VIEW_PUSH")).getDataString());
    }

    private static void onboarded() {
        // commit rather than apply writes synchronously, so the flag is in place before the next
        // activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Onboarding", Context.MODE_PRIVATE)
                .edit().putBoolean("onboardingVersion2", true).commit();
    }

    private static Intent launch(Intent intent) {
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity only forwards, so it must have finished itself by the time the looper is
        // idle.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
