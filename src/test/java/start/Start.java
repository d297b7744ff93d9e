/*
 * Builds MainActivity from the launcher intent on a fresh install, feeds the intent it starts into
 * OnboardingActivity and taps close, then launches MainActivity again now that onboarding is done.
 * show flushes the main looper, prints the next started activity and returns its intent, so one
 * step's output becomes the next step's input.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.mittmedia.hockeypuls.R;

import com.garrolix.MainActivity;
import com.garrolix.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, as Android starts it from the launcher: the
 * Application, then MainActivity. Prints where each start goes and the URI it opens. Not a test:
 * run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent the system launcher uses, so the start follows the manifest's launcher
        // entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        System.out.println("Fresh install, launcher:");
        // Nothing is stored yet, so this start goes to onboarding, and the returned intent is
        // reused to build that screen.
        Intent next = show(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());

        System.out.println("Onboarding, close tapped:");
        Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        onboarding.findViewById(R.id.onboarding_close).performClick();
        show(onboarding);

        System.out.println("Onboarding done, launcher:");
        show(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());
    }

    private static Intent show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // An intent that names a package but no component, as a browser hand-off does, is printed
        // by package.
        String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getPackage();
        System.out.println("  " + activity.getClass().getName() + " -> " + target
                + (started.getData() != null ? " " + started.getData() : ""));
        return started;
    }
}
