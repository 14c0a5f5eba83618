/*
 * Robolectric tests of AllPhotosActivity opened from the home screen. It asks a system chooser for
 * any image with request code 18 and sends a picked image to the cartoonizer. Cancel, another
 * request code, missing data and back all go home.
 */
package com.zaldevia.toonpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldevia.toonpicmodule.activity.ToonPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AllPhotosActivityTest {

    private Activity openPicker() {
        Activity home = Robolectric.setupActivity(HomeScreenActivity.class);
        AllPhotosActivity.start(home);
        // Builds the picker from the intent the home screen started, as a real launch would.
        return Robolectric.buildActivity(AllPhotosActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedImageGoesToTheCartoonizer() throws Exception {
        Activity picker = openPicker();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(18, chooser.requestCode);
        // The chooser wraps the GET_CONTENT request in EXTRA_INTENT.
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        Intent picked = new Intent().setData(AppHost.shared(picker, AppHost.photo(40, 30), "p.jpg"));
        // receiveResult matches the chooser's intent, so the picker gets request code 18 with the
        // picked image.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals(ToonPicActivity.class.getName(), AppHost.nextScreen(picker));
    }

    @Test
    public void cancelOtherCodeNoDataAndBackGoHome() {
        Activity picker = openPicker();
        // A cancelled chooser goes home.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(picker));

        picker = openPicker();
        shadowOf(picker).getNextStartedActivity();
        // Code 17 with RESULT_OK still goes home; only 18 is handled.
        shadowOf(picker).callOnActivityResult(17, Activity.RESULT_OK, new Intent());
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(picker));

        picker = openPicker();
        shadowOf(picker).getNextStartedActivity();
        // The right code but null data also goes home.
        shadowOf(picker).callOnActivityResult(18, Activity.RESULT_OK, null);
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(picker));

        picker = openPicker();
        shadowOf(picker).getNextStartedActivity();
        picker.onBackPressed();
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(picker));
        // Going home also finishes the picker.
        assertTrue(picker.isFinishing());
    }
}
