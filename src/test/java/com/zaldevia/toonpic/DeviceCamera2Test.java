/*
 * Checks the camera screen's exits: a capture by the system camera app that leads to
 * ToonPicActivity, cancel or back leading to HomeScreenActivity, and the camera permission flow.
 * Each test opens the screen through DeviceCamera2.startCamera on a home screen and builds
 * DeviceCamera2 from the intent that call started. When a test wants the capture to start at once,
 * it grants CAMERA through the application shadow before opening the screen. Without that grant,
 * the screen first requests the permission.
 */
package com.zaldevia.toonpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaldevia.toonpicmodule.activity.ToonPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceCamera2Test {

    /**
     * This has to run before the capture's output URI is made while the camera screen starts,
     * because each test has new app folders.
     */
    @Before
    public void newFolders() throws Exception {
        AppHost.forgetFileProviderRoots();
    }

    /**
     * startCamera only records an intent on the home activity, so the camera screen is built from
     * that intent and gets whatever it carries.
     */
    private Activity openCamera() {
        Activity home = Robolectric.setupActivity(HomeScreenActivity.class);
        DeviceCamera2.startCamera(home, false);
        return Robolectric.buildActivity(DeviceCamera2.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void photoTakenGoesToTheCartoonizer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = openCamera();
        // With the permission held, creating the screen at once starts an image capture for
        // result, and the test acts as the camera app that receives it.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The permission request in the last test uses this same request code.
        assertEquals(1888, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must come from the app's own provider authority, and a camera folder must
        // exist under the cache dir by the time the capture starts.
        assertEquals("com.zaldevia.toonpic.provider", output.getAuthority());
        assertTrue(new File(camera.getCacheDir(), "camera").isDirectory());

        // The camera app writes its photo where it was told.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            // The JPEG is written through the content resolver, so it lands in the file the
            // provider maps the URI to, as a real camera app's write would.
            AppHost.photo(64, 48).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the photo can only be found through the output URI the
        // screen chose itself.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(ToonPicActivity.class.getName(), AppHost.nextScreen(camera));
    }

    @Test
    public void cancelAndBackGoHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = openCamera();
        // Cancelling the capture sends the user home.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(camera));

        camera = openCamera();
        // The pending capture intent is taken off the list first, so that nextScreen after back
        // reads the home intent.
        shadowOf(camera).getNextStartedActivity();
        camera.onBackPressed();
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(camera));
    }

    @Test
    public void withoutPermissionAsksAndOpensTheCameraOnlyWhenGranted() {
        Activity camera = openCamera();
        // Without the grant, creating the screen requests CAMERA alone, with the capture's request
        // code.
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(1888, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Only the system permission screen opens meanwhile.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(camera).getNextStartedActivity().getAction());

        // A denial sends the user home.
        camera.onRequestPermissionsResult(1888, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(camera));

        camera = openCamera();
        // The shadow grant makes any later permission check pass, and the callback reports the
        // grant to the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(1888, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The capture starts only after the grant.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(camera).getNextStartedActivity().getAction());
    }
}
