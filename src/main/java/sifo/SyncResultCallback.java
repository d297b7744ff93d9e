/*
 * Handles the result of a started activity: when it returns RESULT_OK with data, the data string
 * and the current time in milliseconds are written to the shared preferences. The completion runs
 * in every case, so the caller continues whether or not the sync worked.
 */
package sifo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Receives the panel app's sync result. On success it saves the returned cookies (the result
 * data string, a JSON array of cookie objects) and the sync time; then it runs the completion.
 */
public final class SyncResultCallback implements ActivityResultCallback<ActivityResult> {
    public final SharedPreferences preferences;
    public final SyncCompletion completion;

    public SyncResultCallback(SharedPreferences preferences, SyncCompletion completion) {
        this.preferences = preferences;
        this.completion = completion;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            // commit writes before returning, so the stored values are in place by the time the
            // completion runs.
            preferences.edit()
                    .putString("SIFO_PREFERENCE_COOKIES", data.getDataString())
                    .putLong("SIFO_PREFERENCE_COOKIES_SYNC_TIME", System.currentTimeMillis())
                    .commit();
        }
        completion.invoke();
    }
}
