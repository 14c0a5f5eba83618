/*
 * Launcher screen that wires three buttons to the three ways of getting a photo: the camera, the
 * in-app gallery and the picker screen. Each button passes this activity to the next screen's
 * starter. Creating the screen also asks ADSingleton to load an interstitial.
 */
package com.zaldevia.toonpic;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrolin.common.ADSingleton;

import lorrolin.com.editormodulecommon.gallerylib.GalleryActivity;

/**
 * The launcher: one way in for each source of a photo.
 */
public class HomeScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_activity);
        findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceCamera2.startCamera(HomeScreenActivity.this, false);
            }
        });
        findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity.startGalleryActivity(HomeScreenActivity.this);
            }
        });
        findViewById(R.id.pickerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllPhotosActivity.start(HomeScreenActivity.this);
            }
        });
        // Runs on every creation of this screen, after the buttons are wired; ADSingletonTest
        // expects exactly one interstitial to be held once it has run.
        ADSingleton.getInstance().initInterstitialAd(this);
    }
}
