// Stands in for se.kantarsifo.mobileanalytics.framework.ActivityResultImpl of the Kantar Sifo
// mobile analytics SDK, which no registry serves: a small replacement with only what the app uses.
package se.kantarsifo.mobileanalytics.framework;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwner;

/**
 * Starts an activity for its result at once; the callback gets the result once the owner is
 * started.
 */
public final class ActivityResultImpl {
    public ActivityResultImpl(ActivityResultRegistry registry, Intent intent, LifecycleOwner owner,
                              ActivityResultCallback<ActivityResult> callback) {
        // The owner must not be started yet; the registry drops the launcher when it is destroyed.
        ActivityResultLauncher<Intent> launcher = registry.register("sifo_sync", owner,
                new ActivityResultContracts.StartActivityForResult(), callback);
        launcher.launch(intent);
    }
}
