/*
 * Checks how OnboardingActivity ends: which screen follows, whether the "onboardingVersion2" flag
 * is saved, and whether it finishes. start builds and idles the activity, done reads the flag, and
 * getStarted clears the flag, sets the push mode and taps the welcome button. App.pushInfo is
 * static and shared with other tests, so its mode is saved before each test and restored after it.
 */
package com.garrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garrolix.push.PushSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mittmedia.hockeypuls.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private int savedMode;

    @Before
    public void saveMode() {
        savedMode = App.pushInfo.mode;
    }

    @After
    public void restoreMode() {
        App.pushInfo.mode = savedMode;
    }

    private OnboardingActivity start() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private boolean done() {
        return app.getSharedPreferences("Onboarding", Context.MODE_PRIVATE).getBoolean("onboardingVersion2", false);
    }

    private Intent getStarted(int mode) {
        App.pushInfo.mode = mode;
        app.getSharedPreferences("Onboarding", Context.MODE_PRIVATE).edit().clear().commit();
        OnboardingActivity activity = start();
        // The page indicator stays hidden while the welcome page is showing.
        assertEquals(View.INVISIBLE, activity.pageIndicator.getVisibility());
        activity.findViewById(R.id.onboarding_welcome_get_started).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void getStartedFinishesOnboardingAndOpensNextScreenByPushMode() {
        // Mode 1 leads to PushSettingsActivity, and finishing onboarding also creates the
        // "default_channel" notification channel.
        assertEquals(PushSettingsActivity.class.getName(), getStarted(1).getComponent().getClassName());
        assertTrue(done());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("default_channel"));

        Intent main = getStarted(2);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Mode 2 leads to MainActivity with exactly FLAG_ACTIVITY_CLEAR_TOP; getFlags is compared
        // whole, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
    }

    @Test
    public void closeBackAndDoneOnboardingAllGoToMainActivity() {
        OnboardingActivity closed = start();
        closed.findViewById(R.id.onboarding_close).performClick();
        assertMainStartedAndFinished(closed);
        assertTrue(done());

        // Clearing the flag makes the next start show onboarding again instead of forwarding at
        // once.
        app.getSharedPreferences("Onboarding", Context.MODE_PRIVATE).edit().clear().commit();
        OnboardingActivity back = start();
        back.onBackPressed();
        assertMainStartedAndFinished(back);
        assertTrue(done());

        // The back press set the flag, so a fresh start goes straight to MainActivity and finishes
        // without any tap.
        assertMainStartedAndFinished(start());
    }

    private void assertMainStartedAndFinished(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
