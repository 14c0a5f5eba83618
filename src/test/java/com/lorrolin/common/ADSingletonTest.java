/*
 * Robolectric tests of the interstitial handling in the shared ad singleton. Because the instance
 * is shared, each test first clears the held ad. One test checks the preload, reuse and reload
 * rules; the other checks that unit "0" loads nothing.
 */
package com.lorrolin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zaldevia.toonpic.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADSingletonTest {

    @Test
    public void homeScreenPreloadsOneInterstitialAndGenerateReloadsOnlyAfterItIsShown() {
        ADSingleton ads = ADSingleton.getInstance();
        ads.setmInterstitialAd(null);
        List<Boolean> privacy = new ArrayList<>();
        // privacy::add records, in order, each status the singleton reports.
        ads.setPrivacyOptionsRequirementStatus(privacy::add);

        Activity home = Robolectric.setupActivity(HomeScreenActivity.class);
        // Idling the main looper runs the posted load callbacks, so the ad is set before it is
        // read.
        ShadowLooper.idleMainLooper();
        InterstitialAd held = ads.getmInterstitialAd();
        assertNotNull(held);
        // The listener hears that no privacy options are needed, before and after the form.
        assertEquals(List.of(false, false), privacy);

        ads.generate(home);
        ShadowLooper.idleMainLooper();
        // While the held ad has not been shown, generate keeps the same object.
        assertSame(held, ads.getmInterstitialAd());

        // Once the ad is marked shown, the next generate loads a new one and resets the flag, as
        // the last two asserts check.
        ads.setIsShown(true);
        ads.generate(home);
        ShadowLooper.idleMainLooper();
        assertNotSame(held, ads.getmInterstitialAd());
        assertEquals(false, ads.isShown());
    }

    @Test
    public void unitZeroLoadsNone() {
        ADSingleton ads = ADSingleton.getInstance();
        ads.setmInterstitialAd(null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A unit of "0" counts as no unit, so loading is expected to leave the held ad null.
        AppSettings.getInstance(activity).currentAdInfo.adMobInterstitialAdUnit = "0";
        ads.initInterstitialAd(activity);
        ShadowLooper.idleMainLooper();
        assertNull(ads.getmInterstitialAd());
    }
}
