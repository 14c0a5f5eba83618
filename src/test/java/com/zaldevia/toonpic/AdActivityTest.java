/*
 * Robolectric tests of AdActivity, the gate that shows an interstitial and then forwards to the
 * screen whose class name it gets in "arg_activity_path_to_ad". Each case starts the gate and
 * takes the screen it starts. It then runs the clock past the 6 s timeout and checks that no
 * second screen starts. The cases cover forwarding with mirror extras after the ad, and forwarding
 * at once when the ad is skipped, when offline or when the unit is "0".
 */
package com.zaldevia.toonpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorrolin.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private static Intent gateTo(Class<?> next) {
        // The target travels as a class name, which the gate turns into the screen it starts.
        return new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("arg_activity_path_to_ad", next.getName());
    }

    /** The screen the gate opened before its 6 s timeout; it opens no other after the timeout. */
    private static Intent forwarded(Intent gate) {
        Activity activity = Robolectric.buildActivity(AdActivity.class, gate).setup().get();
        // Runs the posted work, so the gate acts before its first started activity is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Seven seconds passes the 6 s timeout, so a late second forward would show up in the next
        // check.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertNull("forwarded twice", shadowOf(activity).getNextStartedActivity());
        return next;
    }

    @Test
    public void afterTheInterstitialForwardsOnceWithTheMirrorExtras() {
        Intent next = forwarded(gateTo(SaveShareImageActivity.class)
                .putExtra("from_ad_to_mirror", true)
                .putExtra("selectedImagePath", "/photo.jpg")
                .putExtra("MAX_SIZE", 1024));
        assertEquals(SaveShareImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/photo.jpg", next.getStringExtra("selectedImagePath"));
        assertEquals(1024, next.getIntExtra("MAX_SIZE", 0));
        // Masking ignores any other flags; only FLAG_ACTIVITY_CLEAR_TOP must be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void forwardsAtOnceWhenSkippedOfflineOrWithoutAdUnit() {
        // A show value of 0 makes the gate skip the ad, and the collage extras carry the id array
        // {4, 2} and the orientation array {0, 90}, but no image path.
        Intent next = forwarded(gateTo(HomeScreenActivity.class)
                .putExtra("arg_activity_show_to_ad", 0)
                .putExtra("from_ad_to_collage", true)
                .putExtra("photo_id_list", new long[]{4, 2})
                .putExtra("photo_orientation_list", new int[]{0, 90}));
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new long[]{4, 2}, next.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{0, 90}, next.getIntArrayExtra("photo_orientation_list"));
        assertFalse(next.hasExtra("selectedImagePath"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes Helper.isNetworkAvailable return false, so this case runs
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(HomeScreenActivity.class.getName(), forwarded(gateTo(HomeScreenActivity.class)).getComponent().getClassName());

        // The network is restored, so the last case tests only the "0" ad unit.
        shadowOf(cm).setActiveNetworkInfo(online);
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).currentAdInfo.adMobInterstitialAdUnit = "0";
        assertEquals(HomeScreenActivity.class.getName(), forwarded(gateTo(HomeScreenActivity.class)).getComponent().getClassName());
    }
}
