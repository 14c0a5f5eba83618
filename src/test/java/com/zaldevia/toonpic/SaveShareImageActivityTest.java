/*
 * Exercises the result screen on a drawn 60x40 cartoon placed in BitmapSingleton. It covers the
 * quality dialog, saving to Pictures, the confirmation before leaving, sharing to named apps, and
 * HD versions that depend on the rewarded ad unit and the network. open sets the rewarded unit in
 * AppSettings, resets the FileProvider roots and the current bitmap, and waits until
 * share_image.jpg in the files dir holds bytes. Most HD tests compare those bytes to tell the
 * normal and HD versions apart. An app counts as installed once install registers an image
 * ACTION_SEND activity for its package.
 */
package com.zaldevia.toonpic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lorrolin.common.AppSettings;
import com.lorrolin.common.BitmapSingleton;
import com.lorrolin.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SaveShareImageActivityTest {
    /**
     * A new test object is made for each test method, so the cartoon is drawn afresh each time;
     * saved and shared images are checked against its size.
     */
    private final Bitmap cartoon = AppHost.photo(60, 40);

    /** The result screen on the current cartoon, once its share file is written. */
    private Activity open(String rewardedUnit) throws Exception {
        // The ad unit and the current bitmap live in process-wide singletons, so both are set
        // before the activity is created.
        AppHost.forgetFileProviderRoots();
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).currentAdInfo.adMobRewardedAdUnit = rewardedUnit;
        BitmapSingleton.getInstance().setCurrentBitmap(cartoon);
        Activity activity = Robolectric.setupActivity(SaveShareImageActivity.class);
        // The share file appears some time after setup, so it is polled; shareFile turns a missing
        // file into zero bytes.
        assertTrue(AppHost.waitFor(() -> shareFile(activity).length > 0, 5000));
        return activity;
    }

    /**
     * Returns an empty array instead of throwing, so a polling condition can test the length
     * alone.
     */
    private static byte[] shareFile(Activity activity) {
        try {
            return Files.readAllBytes(new File(activity.getFilesDir(), "share_image.jpg").toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** Answers the quality dialog that is showing. */
    private static void chooseQuality(boolean hd) {
        // Works on the most recently shown dialog, so it is called right after the quality dialog
        // appears and before anything else opens one.
        Dialog quality = ShadowDialog.getLatestDialog();
        assertTrue(quality.isShowing());
        ((RadioGroup) quality.findViewById(R.id.radioGroup)).check(hd ? R.id.rdHDR : R.id.rdNormal);
        quality.findViewById(R.id.dialogOK).performClick();
    }

    /**
     * Reads the image through the content resolver, as a receiving app would read a shared URI.
     */
    private static Bitmap decode(Activity activity, Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void saveStoresTheCartoonInPicturesThenBackGoesHome() throws Exception {
        Activity activity = open("unit");
        chooseQuality(false);
        // Saving finishes asynchronously, and the saved-image toast marks its end.
        activity.findViewById(R.id.saveButton).performClick();
        String saved = activity.getString(R.string.saved_image_message);
        assertTrue(AppHost.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The media scanner shadow records the path the screen asked it to scan; that file must be
        // in Pictures and decode to the cartoon's 60x40 size.
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(path.contains("Pictures"));
        Bitmap file = BitmapFactory.decodeFile(path);
        assertEquals(cartoon.getWidth(), file.getWidth());
        assertEquals(cartoon.getHeight(), file.getHeight());

        // After a save, back goes straight home, with none of the confirmation shown in the next
        // test.
        activity.onBackPressed();
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(activity));
    }

    @Test
    public void backBeforeSavingAsksFirst() throws Exception {
        Activity activity = open("unit");
        chooseQuality(false);
        // Without a save, back shows a confirmation and starts nothing until its positive button
        // is pressed.
        activity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work queued by the click runs before the next screen is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(activity));
    }

    private static void install(String pkg) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    @Test
    public void sharesToEachTargetOrSaysItIsMissing() throws Exception {
        Activity activity = open("unit");
        chooseQuality(false);
        // Runs the looper for 200 ms so work queued after the dialog closes has run.
        AppHost.waitFor(() -> false, 200);

        activity.findViewById(R.id.shareButton).performClick();
        View panel = activity.findViewById(R.id.shareView);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // With activity checks on, intents that nothing resolves fail to start. The Instagram and
        // WhatsApp buttons must then show their missing-app toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.instagramShare).performClick();
        assertEquals(activity.getString(R.string.no_instagram_app), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.whatsup_share).performClick();
        assertEquals(activity.getString(R.string.no_whatsapp_app), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // With only Instagram installed, the Facebook button still reports Facebook missing and
        // starts nothing, so each button checks its own package.
        install("com.instagram.android");
        activity.findViewById(R.id.facebook_share).performClick();
        assertEquals(activity.getString(R.string.no_facebook_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.facebook.katana");
        activity.findViewById(R.id.facebook_share).performClick();
        // The started intent wraps the real one in EXTRA_INTENT, and that inner intent targets the
        // Facebook package and carries the image stream.
        Intent facebook = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", facebook.getPackage());
        // The stream must decode to an image with the cartoon's width.
        Bitmap shared = decode(activity, facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(cartoon.getWidth(), shared.getWidth());

        install("com.whatsapp");
        activity.findViewById(R.id.instagramShare).performClick();
        // Once installed, Instagram and WhatsApp are started directly with their package set.
        // WhatsApp gets a URI from the app's own provider.
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        activity.findViewById(R.id.whatsup_share).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("com.zaldevia.toonpic.provider", ((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        activity.findViewById(R.id.more).performClick();
        // More starts a chooser for result with request code 5.
        ShadowActivity.IntentForResult more = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, more.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, more.intent.getAction());

        // A second press on the share button hides the panel again.
        activity.findViewById(R.id.shareButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void shareBeforeTheShareFileIsWrittenDoesNothing() {
        // Not cached: the cartoon is read on a worker thread and shown once the main looper runs.
        BitmapSingleton.getInstance().setCurrentBitmap(null);
        // Only create runs and the looper is never idled, so no share file exists when More is
        // pressed.
        Activity activity = Robolectric.buildActivity(SaveShareImageActivity.class).create().get();
        activity.findViewById(R.id.more).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void hdAfterTheRewardedAdIsMadeOnceAndNormalGoesBack() throws Exception {
        Activity activity = open("unit");
        // The normal share bytes are kept so the test can see HD replace them and, later, see them
        // come back.
        byte[] normal = shareFile(activity);
        chooseQuality(true);
        // With a real unit, choosing HD first shows a confirmation before any HD work starts.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog is polled, since it may appear only after some looper passes.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 5000);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 10000));
        // Counting every ProgressDialog ever shown checks that exactly one HD run took place.
        assertEquals("one ad, one HD run", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        // The HD run rewrites the share file, so its bytes must differ from the normal ones.
        assertTrue(AppHost.waitFor(() -> shareFile(activity).length > 0 && !Arrays.equals(normal, shareFile(activity)), 5000));
        byte[] hd = shareFile(activity);

        // The menu's change item reopens the dialog; HD again takes the kept version, no new ad.
        shadowOf(activity).clickMenuItem(R.id.action_change);
        chooseQuality(true);
        AppHost.waitFor(() -> false, 300);
        // The latest dialog not being an AlertDialog shows that no second confirmation appeared,
        // and the share file keeps the HD bytes.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertArrayEquals(hd, shareFile(activity));

        shadowOf(activity).clickMenuItem(R.id.action_change);
        chooseQuality(false);
        // Choosing normal again brings back the normal file byte for byte.
        assertTrue(AppHost.waitFor(() -> Arrays.equals(normal, shareFile(activity)), 5000));
    }

    @Test
    public void hdOfAPngCartoonStartsFromIt() throws Exception {
        // Utils.isImagePNG is static and seen by every test, so the finally block resets it even
        // when an assertion fails.
        Utils.isImagePNG = true;
        try {
            // With the unit "-1", HD runs without any confirmation step.
            AppSettings.getInstance(RuntimeEnvironment.getApplication()).currentAdInfo.adMobRewardedAdUnit = "-1";
            BitmapSingleton.getInstance().setCurrentBitmap(cartoon);
            Activity activity = Robolectric.setupActivity(SaveShareImageActivity.class);
            // With the PNG flag the first share file is share_image.png; after HD is chosen, the
            // test waits for share_image.jpg to have bytes.
            assertTrue(AppHost.waitFor(() -> new File(activity.getFilesDir(), "share_image.png").length() > 0, 5000));
            chooseQuality(true);
            assertTrue(AppHost.waitFor(() -> shareFile(activity).length > 0, 10000));
        } finally {
            Utils.isImagePNG = false;
        }
    }

    @Test
    public void hdRulesForTheAdUnitAndTheNetwork() throws Exception {
        // With the unit "-1", choosing HD rewrites the share file directly.
        Activity free = open("-1");
        byte[] normal = shareFile(free);
        chooseQuality(true);
        assertTrue(AppHost.waitFor(() -> shareFile(free).length > 0 && !Arrays.equals(normal, shareFile(free)), 10000));

        Activity offline = open("unit");
        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, choosing HD shows the need-internet toast and no confirmation.
        shadowOf(cm).setActiveNetworkInfo(null);
        chooseQuality(true);
        assertEquals(offline.getString(R.string.hd_need_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Dialogs recorded from the earlier screens are cleared, so a null latest dialog below
        // means this screen showed none.
        ShadowDialog.reset();
        Activity off = open("0");
        assertNull(ShadowDialog.getLatestDialog());
        // With the unit "0", the quality dialog never shows and the toolbar's change item is
        // hidden.
        assertFalse(((Toolbar) off.findViewById(R.id.share_toolbar)).getMenu().findItem(R.id.action_change).isVisible());
        // Without the dialog, saving still takes the shown cartoon.
        off.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.waitFor(() -> off.getString(R.string.saved_image_message).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
