/*
 * Takes a photo with the device camera app into a temporary JPEG under cache/camera, shared
 * through a FileProvider whose authority is the package name plus ".provider". The photo's URI is
 * then passed to Utils.proccessPhoto. onCreate builds the URI, then either launches the camera or
 * asks for CAMERA permission; the permission result launches on grant and goes home otherwise.
 * photoUri is saved in instance state and restored, so a recreated activity can still read the
 * captured file. Cancel, failure and back press all return to the home screen class named in
 * AppSettings.
 */
package com.zaldevia.toonpic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lorrolin.common.AppSettings;
import com.lorrolin.common.Utils;

import java.io.File;

public class DeviceCamera2 extends AppCompatActivity {


    private boolean cameraPermissionGranted = false;
    Uri photoUri;

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openHomeScreen() {
        try {
            Log.d("ffffffffffffff", "00000000000");
            Class homeScreenClass = Class.forName(AppSettings.getInstance(this).homeScreenActivityPath);
            Intent intent = new Intent(DeviceCamera2.this, homeScreenClass);
            startActivity(intent);
            finish();

        } catch (ClassNotFoundException ex) {
            Log.d("ffffffffffffff", "1111111111" + ex.toString());
            ex.printStackTrace();
            Utils.lorrolinLog("splash_39" + ex.getMessage(), this);
        }
    }

    /**
     * The boolean is stored as the "isCamera" extra. The calling activity is finished right after
     * launch, and the shared isHomeActivityOpened flag is set.
     */
    public static void startCamera(Activity activity, boolean isSharedImage) {
        Intent intent = new Intent(activity, DeviceCamera2.class);
        intent.putExtra("isCamera", isSharedImage);
        activity.startActivity(intent);
        Utils.isHomeActivityOpened = true;
        activity.finish();
    }

    /**
     * Creates the cache/camera folder if it is missing and a new uniquely named tmp*.jpg on each
     * call. It also sets photoUri as a side effect. Any exception is logged and null is returned.
     */
    public Uri createImageUri() {
        File photoFile = new File(getCacheDir(), "camera");
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        try {
            File tempFile = File.createTempFile("tmp", ".jpg", photoFile);
            photoUri = FileProvider.getUriForFile(DeviceCamera2.this, getApplicationContext().getPackageName() + ".provider", tempFile);
            return photoUri;
        } catch (Exception e) {
            Utils.lorrolinLog("splash_39" + e.getMessage(), this);
        }
        return null;
    }


    /**
     * Tells the camera app to write into the current photoUri. Request code 1888 is shared with
     * the permission request, and onActivityResult checks it.
     */
    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1888);
    }

    public void startCapture() {
        launchCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("startFromGallery", "startFromGallery----22222" + requestCode + "");
        // A cancelled capture or a foreign request code goes home. Only a successful 1888 result
        // reaches proccessPhoto.
        if (requestCode != 1888 ||
                resultCode != RESULT_OK) {
            openHomeScreen();
        } else {
            Utils.proccessPhoto(photoUri, this, "DeviceCamera2", null);
        }
    }

    @Override
    public void onBackPressed() {
        openHomeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 permissions are granted at install time, so the runtime check is skipped
        // there.
        cameraPermissionGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                hasCameraPermission() :
                true;

        // Only a fresh start makes a new temp file and opens the camera. On recreation, the saved
        // URI is restored instead, so the pending capture result still points at the same file.
        if (savedInstanceState == null) {
            photoUri = createImageUri();
            // Without permission it is asked for here; the camera opens from
            // onRequestPermissionsResult.
            if (cameraPermissionGranted)
                startCapture();
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1888);
        } else {
            photoUri = savedInstanceState.getParcelable(MediaStore.EXTRA_OUTPUT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or another request code goes through onBackPressed, which leads to the home
        // screen.
        if (requestCode != 1888 ||
                !hasCameraPermission()) {
            onBackPressed();
        } else {
            cameraPermissionGranted = true;
            launchCamera();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keyed by MediaStore.EXTRA_OUTPUT, the same key onCreate reads back on recreation.
        outState.putParcelable(MediaStore.EXTRA_OUTPUT, photoUri);
    }
}
