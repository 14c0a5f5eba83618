/*
 * Shows a gallery screen and sends a chosen photo or a camera request on to other screens. On
 * create it switches to the Android 13 permission sets, requests storage access if any of it is
 * missing, and adds the gallery fragment either way. The fragment's two picker callbacks start the
 * system picker with request code 18, and onActivityResult passes the returned Uri to
 * Utils.proccessPhoto. cameraClick asks for any missing camera permissions, and
 * onRequestPermissionsResult checks them again before opening the camera. cameraClick relies on
 * onCreate having already replaced mPermissions.
 */
package lorrolin.com.editormodulecommon.gallerylib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorrolin.common.Utils;

import java.util.ArrayList;
import java.util.List;

import lorrolin.com.editormodulecommon.R;

public class GalleryActivity extends AppCompatActivity implements ICamera {

    /**
     * Sent as true to the camera activity started in openCameraActivity.
     */
    public static final String ARG_IS_CAMERA = "isCamera";
    /**
     * Request codes tell the permission results apart; only the camera code has a branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 931;
    private static final int REQUEST_STORAGE_PERMISSIONS = 932;
    /**
     * Replaced by PERMISSIONS_STORAGE_13 in onCreate on API 33 and up.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String[] PERMISSIONS_STORAGE_13 = {

            Manifest.permission.READ_MEDIA_IMAGES,

    };
    /**
     * Replaced by mPermissions_13 in onCreate on API 33 and up.
     */
    String[] mPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private String[] mPermissions_13 = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_MEDIA_IMAGES,
    };
    /**
     * Finishing the caller removes it from the back stack, so back from here does not return to
     * it.
     */
    public static void startGalleryActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GalleryActivity.class));
        activity.finish();
    }
    @Override
    public void cameraClick(){
        // Runtime permissions exist only from API 23; below that the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionsNeeded = new ArrayList<String>();

            // Only the missing permissions are collected, so the dialog asks just for those.
            for (String p: mPermissions) {
                int result = ContextCompat.checkSelfPermission(GalleryActivity.this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(p);
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(GalleryActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CAMERA_PERMISSIONS);
                // The camera is opened later from onRequestPermissionsResult, and only if every
                // permission is then granted.
                return;
            }
        }
        openCameraActivity();
    }
    @Override
    protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 18 is the request code both picker callbacks in openGallery use.
            case 18 :
                if(resultCode == RESULT_OK)
                {
                    // The null check keeps getData from throwing when a picker returns RESULT_OK
                    // without an Intent.
                    if(data != null)
                    {
                        Uri selectedImageUri = data.getData();
                        Utils.proccessPhoto(selectedImageUri, this,"AllPhotosActivity",null);
                    }
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back opens the home page through Utils instead of only finishing.
        Utils.openHomePage(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_2);
        // The arrays are swapped before any check, so the storage loop below and later camera
        // checks use the API 33 media permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            PERMISSIONS_STORAGE=PERMISSIONS_STORAGE_13;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            mPermissions=mPermissions_13;
        }
        // Once granted, the gallery fragment's onResume reloads the folders.
        for (String p: PERMISSIONS_STORAGE) {
            // One missing permission is enough to request the whole set once; the break stops
            // repeated requests.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_STORAGE_PERMISSIONS);
                break;
            }
        }
        // Runs without waiting for the permission answer.
        openGallery();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage request results have no branch here.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                List<String> permissionsNeeded = new ArrayList<String>();
                // The set is checked again instead of reading grantResults, so permissions granted
                // earlier count too. For example, if CAMERA is granted but READ_MEDIA_IMAGES is
                // denied, the list is not empty and nothing happens, with no message.
                for (String p: mPermissions) {
                    int result = ContextCompat.checkSelfPermission(GalleryActivity.this, p);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(p);
                    }
                }
                if (permissionsNeeded.isEmpty()) {
                    Toast.makeText(GalleryActivity.this, "Permission granted", Toast.LENGTH_SHORT).show();
                    openCameraActivity();
                }
                break;
        }
    }
    public void openCameraActivity(){
        try {
            // The class is looked up by name at run time; if it cannot be found, the exception is
            // swallowed and this activity stays open.
            Intent intent = new Intent(this, Class.forName("com.zaldevia.toonpic.DeviceCamera2"));
            intent.putExtra(ARG_IS_CAMERA, true);
            startActivity(intent);
            // The flag is set before this activity finishes.
            Utils.isHomeActivityOpened = true;
            finish();
        }catch (Exception ignored){
        }
    }
    public void openGallery(){
        GalleryFragment galleryFragment = GalleryHelper.addGalleryFragment(this, R.id.gallery_fragment_container3, true,null);
        galleryFragment.setIGalleryButton(new GalleryFragment.IGalleryButton() {
            @Override
            public void devicePhoto() {
                // GET_CONTENT with the openable category asks for a Uri whose content can be
                // opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select picture using"), 18);
            }

            @Override
            public void googlePhoto() {
                // PICK lists images from the MediaStore external images collection.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select picture using"), 18);
            }
        });
        // These flags are set only after the fragment has been added.
        galleryFragment.setCollageSingleMode(false);
        galleryFragment.setIsScrapbook(false);
        galleryFragment.setIsShape(false);
    }
}
