/*
 * Requests several runtime permissions at once and returns a map from each permission name to
 * whether it is granted. It returns a synchronous result when every permission is already granted.
 * Otherwise the launched request uses androidx's request-permissions action and extra keys, and
 * parseResult reads the same keys from the result.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MultiplePermissionsContract extends ActivityResultContract<String[], Map<String, Boolean>> {

    @Override
    public Intent createIntent(Context context, String[] permissions) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] permissions) {
        // A null or empty array gives an empty map right away, and no dialog is shown.
        if (permissions == null || permissions.length == 0) {
            return new SynchronousResult<>(Collections.emptyMap());
        }

        // If any permission is denied the method returns null, so the request is launched and the
        // collected grant states are discarded.
        boolean allGranted = true;
        final ArrayMap<String, Boolean> grantStates = new ArrayMap<>();
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
            grantStates.put(permission, isGranted);
            if (!isGranted) {
                allGranted = false;
            }
        }

        return allGranted ? new SynchronousResult<>(grantStates) : null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A cancelled request or a missing intent yields an empty map, not a map of denials.
        if (resultCode != Activity.RESULT_OK) return Collections.emptyMap();

        if (intent == null) return Collections.emptyMap();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

        if (null == grantResults || null == permissions) return Collections.emptyMap();

        Map<String, Boolean> result = new HashMap<>();
        // grantResults must be at least as long as permissions. A permission named twice ends up
        // as one key, holding the last result.
        for (int i = 0, size = permissions.length; i < size; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }
}
