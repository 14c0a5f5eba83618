/*
 * Tests the cartoonizer screen against a local ToonServer. Before each test the server is started
 * and AppSettings.toonServerUrl points at it. Utils.proccessPhoto then hands over a shared 120x80
 * JPEG from a home activity, leaving a ToonPicActivity intent that openCartoonizer builds. The
 * tests follow the upload on to the ad and result screens, the no-network alert, and back. The
 * server is stopped after each test.
 */
package com.zaldevia.toonpicmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.lorrolin.common.AppSettings;
import com.lorrolin.common.StoreManager;
import com.lorrolin.common.Utils;
import com.zaldevia.toonpic.AdActivity;
import com.zaldevia.toonpic.AppHost;
import com.zaldevia.toonpic.HomeScreenActivity;
import com.zaldevia.toonpic.SaveShareImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import toonserver.ToonServer;

@RunWith(RobolectricTestRunner.class)
public class ToonPicActivityTest {
    private ToonServer server;
    private Activity caller;
    private Bitmap photo;

    @Before
    public void pickPhoto() throws Exception {
        server = ToonServer.start(0);
        caller = Robolectric.setupActivity(HomeScreenActivity.class);
        AppSettings.getInstance(caller).toonServerUrl = server.url();
        photo = AppHost.photo(120, 80);
        // The photo goes in as a provider URI, the way a picker delivers it, and the intent this
        // starts stays on the caller for openCartoonizer.
        Utils.proccessPhoto(AppHost.shared(caller, photo, "picked.jpg"), caller, "test", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity openCartoonizer() {
        // Fails here if processing the photo led anywhere but the cartoonizer.
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(ToonPicActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ToonPicActivity.class, next).setup().get();
    }

    @Test
    public void cartoonizesThePhotoAndGoesOnToSaveShare() throws Exception {
        Activity toon = openCartoonizer();
        // Polls for up to 30 s until the screen starts its next activity, which happens once the
        // cartoon is back.
        assertTrue(AppHost.waitFor(() -> shadowOf(toon).peekNextStartedActivity() != null, 30000));
        Intent ad = shadowOf(toon).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());

        Bitmap cartoon = StoreManager.getCurrentBitmapWithoutThread(toon);
        // The cartoon keeps the photo's 120x80 size but must differ from it in pixels.
        assertEquals(photo.getWidth(), cartoon.getWidth());
        assertEquals(photo.getHeight(), cartoon.getHeight());
        assertFalse(cartoon.sameAs(photo));
        // The stand-in keeps a result only until the app tells it the path.
        assertTrue(AppHost.waitFor(() -> server.dir.list().length == 0, 10000));

        // The ad screen, built from the cartoonizer's intent, must forward to the result screen.
        Activity gate = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        assertEquals(SaveShareImageActivity.class.getName(),
                AppHost.nextScreen(gate));
    }

    @Test
    public void withoutNetworkTellsSoAndUploadsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the screen must show the no-internet alert, leave the
        // server's folder empty and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity toon = openCartoonizer();
        // One second of looper passes gives any upload the chance to happen before the checks.
        AppHost.waitFor(() -> false, 1000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(toon.getString(toonpicmodule.R.string.no_internet_message), shadowOf(dialog).getMessage().toString());
        assertEquals(0, server.dir.list().length);
        assertNull(shadowOf(toon).getNextStartedActivity());
    }

    @Test
    public void backGoesHome() {
        Activity toon = openCartoonizer();
        // Back must go home and finish the cartoonizer.
        toon.onBackPressed();
        assertEquals(HomeScreenActivity.class.getName(),
                AppHost.nextScreen(toon));
        assertTrue(toon.isFinishing());
    }
}
