/*
 * Opens the system content picker for one image as soon as the activity is created, and passes the
 * picked URI to Utils.proccessPhoto. A cancelled pick, a result with another request code or null
 * data, or a back press returns to the home screen. The home screen class name is read from
 * AppSettings.homeScreenActivityPath and loaded by reflection. The list, text and progress views
 * are looked up in onCreate and kept in public fields.
 */
package com.zaldevia.toonpic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolin.common.AppSettings;
import com.lorrolin.common.Utils;

public class AllPhotosActivity extends AppCompatActivity {

    public RecyclerView photoList;
    public TextView noPhotoText;
    public ProgressBar progressBar;
    Toolbar toolbar;


    /**
     * A failed class lookup is only logged, and this activity then stays open.
     */
    private void openHomeScreen() {
        try {
            Log.d("ffffffffffffff", "00000000000");
            Class homeScreenClass = Class.forName(AppSettings.getInstance(this).homeScreenActivityPath);
            Intent intent = new Intent(AllPhotosActivity.this, homeScreenClass);
            startActivity(intent);
            finish();

        } catch (ClassNotFoundException ex) {
            Log.d("ffffffffffffff", "1111111111" + ex.toString());
            ex.printStackTrace();

        }
    }

    /**
     * Launches this screen with request code 10, sets the shared Utils.isHomeActivityOpened flag,
     * and finishes the calling activity right away.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AllPhotosActivity.class);
        activity.startActivityForResult(intent, 10);
        Utils.isHomeActivityOpened = true;
        activity.finish();
    }

    public void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 18 is the one onActivityResult accepts; anything else is treated as a
        // cancel.
        startActivityForResult(Intent.createChooser(intent, "Select picture using"), 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each failure case leads home and returns early, so proccessPhoto only ever gets a
        // successful pick.
        if (requestCode != 18 ||
                resultCode != RESULT_OK || data == null) {
            openHomeScreen();
            return;
        }
        // The "isGallery" tag tells Utils.proccessPhoto that the image came from the picker.
        Utils.proccessPhoto(data.getData(), this, "isGallery", null);
    }

    @Override
    public void onBackPressed() {
        openHomeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_photos_activity);
        photoList = findViewById(R.id.rvUserProfile);
        noPhotoText = findViewById(R.id.noPhotoYet);
        progressBar = findViewById(R.id.progressBar);
        toolbar = findViewById(R.id.toolbarPhotos);
        openGalleryPicker();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
