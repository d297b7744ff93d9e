/*
 * Registers MultiplePermissionsContract on a plain ComponentActivity's result registry and
 * collects every result map, in order, in results. Permissions are pre-granted through the shadow
 * application. A pending system request is answered by calling onRequestPermissionsResult with the
 * request the shadow activity recorded, or cancelled through dispatchResult.
 */
package permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MultiplePermissionsContractTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private final List<Map<String, Boolean>> results = new ArrayList<>();
    private ComponentActivity activity;
    private ActivityResultLauncher<String[]> launcher;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // Each callback appends its map, so results.get(n) is the answer to the n-th launch.
        launcher = activity.getActivityResultRegistry()
                .register("perms", new MultiplePermissionsContract(), results::add);
    }

    @Test
    public void grantedPermissionsResolveAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, AUDIO);

        launcher.launch(new String[] {CAMERA, AUDIO});
        launcher.launch(new String[0]);
        // Idling runs anything posted to the main looper before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        // With every permission already granted the contract answers without asking the system, so
        // no request is recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Map.of(CAMERA, true, AUDIO, true), results.get(0));
        // An empty request array yields an empty map.
        assertEquals(Collections.emptyMap(), results.get(1));
    }

    @Test
    public void requestResultComesBackAsMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);

        launcher.launch(new String[] {CAMERA, AUDIO});

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // CAMERA is already granted yet still requested: the whole array goes to the system, not
        // only the missing permission.
        assertArrayEquals(new String[] {CAMERA, AUDIO}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Grant results are paired with permissions by index.
        assertEquals(Map.of(CAMERA, true, AUDIO, false), results.get(0));
    }

    @Test
    public void cancelledRequestGivesEmptyMap() {
        launcher.launch(new String[] {CAMERA});
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        // A cancelled result with no data maps to an empty map.
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_CANCELED, null);
        launcher.launch(new String[] {CAMERA});
        // The registry keeps one request code per key, so the saved code also answers the second
        // launch; empty permission and grant arrays likewise give an empty map.
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);

        assertEquals(List.of(Collections.emptyMap(), Collections.emptyMap()), results);
    }
}
