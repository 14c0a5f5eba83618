/*
 * Presses each home button on a fresh home screen and checks which screen it starts, and that home
 * finishes itself on every press.
 */
package com.zaldevia.toonpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorrolin.com.editormodulecommon.gallerylib.GalleryActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * Each press gets its own home activity, because the pressed one is finishing. The started
     * intent is read from the recorded list rather than launched.
     */
    private Intent press(int button) {
        AppCompatActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
        home.findViewById(button).performClick();
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachButtonStartsItsScreen() {
        // The camera, gallery and picker buttons must start DeviceCamera2, GalleryActivity and
        // AllPhotosActivity respectively.
        assertEquals(DeviceCamera2.class.getName(), press(R.id.cameraButton).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), press(R.id.galleryButton).getComponent().getClassName());
        assertEquals(AllPhotosActivity.class.getName(), press(R.id.pickerButton).getComponent().getClassName());
    }
}
