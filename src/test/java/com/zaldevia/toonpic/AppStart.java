/*
 * Drives the whole app in Robolectric from a launcher intent through the home screen, picker,
 * cartoonizer, ad screen and result screen. Each screen is built by hand from the intent its
 * predecessor started. A local ToonServer takes the upload, and its URL is set as the
 * toonpic.server system property before any activity exists. The picker's answer is simulated by
 * writing a JPEG under the app's files and returning its FileProvider URI as the activity result.
 * The run prints the home buttons and output paths and asserts nothing.
 */
package com.zaldevia.toonpic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorrolin.common.StoreManager;
import com.zaldevia.toonpicmodule.activity.ToonPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import toonserver.ToonServer;

/**
 * Starts the app in Robolectric from its launcher, with the cartoonizer stand-in, and walks one
 * photo (-Dphoto=FILE, or a drawn one) through the picker to the result screen. Screens go to
 * target/screens. Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started and its URL published before the first activity is built, so no
        // screen can look for the property before it is set.
        ToonServer server = ToonServer.start(0);
        System.setProperty("toonpic.server", server.url());
        File screens = new File("target/screens");
        screens.mkdirs();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class, launch).setup().get();
        System.out.println("home screen is up; its buttons:");
        // The camera button's parent is taken as the button row, so the printed list is whatever
        // Button children that row holds in the layout.
        ViewGroup buttons = (ViewGroup) ((Button) home.findViewById(R.id.cameraButton)).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof Button) {
                System.out.println("  [" + ((Button) buttons.getChildAt(i)).getText() + "]");
            }
        }
        save(AppHost.screen(home), new File(screens, "1-home.png"));

        home.findViewById(R.id.pickerButton).performClick();
        // Clicking only records the started intent, because Robolectric does not launch it; the
        // picker is built from that intent, and each later step repeats this hand-off.
        Activity picker = Robolectric.buildActivity(AllPhotosActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String photo = System.getProperty("photo", "");
        // Without -Dphoto, a drawn 480x320 photo is used; a given file is decoded as it is.
        Bitmap picked = photo.isEmpty() ? AppHost.photo(480, 320) : BitmapFactory.decodeFile(photo);
        Uri uri = AppHost.shared(picker, picked, "picked.jpg");
        // The picker's own pending request, which is the next intent it started, gets RESULT_OK
        // with the shared URI as data, as a system picker would return it.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));

        Activity toon = Robolectric.buildActivity(ToonPicActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        System.out.println("uploading the photo to " + server.url());
        // Waits up to 30 s for the cartoonizer to start its next screen after the server round
        // trip; the result is not checked, so a timeout only shows in the steps after it.
        AppHost.waitFor(() -> shadowOf(toon).peekNextStartedActivity() != null, 30000);
        Activity ad = Robolectric.buildActivity(AdActivity.class, shadowOf(toon).getNextStartedActivity()).setup().get();
        Activity result = Robolectric.buildActivity(SaveShareImageActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
        // A condition that never holds just runs the main looper for 500 ms, so the result screen
        // can show its cartoon before it is drawn to a file.
        AppHost.waitFor(() -> false, 500);
        save(StoreManager.getCurrentBitmapWithoutThread(result), new File(screens, "2-cartoon.png"));
        save(AppHost.screen(result), new File(screens, "3-result-screen.png"));
        System.out.println("cartoon and screens in " + screens.getAbsolutePath());
        server.stop();
    }

    /**
     * Writes a lossless PNG; the files go to target/screens under the working directory.
     */
    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
