/*
 * Robolectric tests that launch GalleryActivity from HomeScreenActivity against a fake media
 * provider and check its album grid, folder list, photo and camera permission requests, the picker
 * sheet and its navigation to other screens. Each test calls openGallery or openGalleryAsIs first,
 * because that helper sets the shared controller and media fields. Tests then use those fields to
 * pause and resume the activity and to inspect the cursors the provider served. With images, the
 * provider holds three images in two buckets.
 */
package lorrolin.com.editormodulecommon.gallerylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldevia.toonpic.AppHost;
import com.zaldevia.toonpic.DeviceCamera2;
import com.zaldevia.toonpic.HomeScreenActivity;
import com.zaldevia.toonpicmodule.activity.ToonPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import lorrolin.com.editormodulecommon.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Built from the intent that the home screen actually started, so the gallery sees whatever
     * extras startGalleryActivity puts on it; tests use it to pause and resume.
     */
    private ActivityController<GalleryActivity> controller;
    /**
     * Holds a new provider per opening; tests read its served cursors after a pause.
     */
    private FakeMediaStore media;

    /** Two images in Camera (bucket 7), one in Downloads (bucket 9), the Downloads one newest. */
    private Activity openGallery(boolean withImages) throws Exception {
        // Granting before launch lets the first query succeed; the permission-request test calls
        // openGalleryAsIs to skip this grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return openGalleryAsIs(withImages);
    }

    private Activity openGalleryAsIs(boolean withImages) throws Exception {
        // Registering under MediaStore.AUTHORITY routes the activity's media queries to this fake
        // instead of the device store.
        media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        if (withImages) {
            // These three adds give the counts asserted later: Camera 2, Downloads 1, and 3 images
            // in total.
            media.add(7, "Camera");
            media.add(7, "Camera");
            media.add(9, "Downloads");
        }
        // The home screen's startGalleryActivity call is captured with getNextStartedActivity and
        // replayed into the controller, so the launch path itself is exercised.
        Activity home = Robolectric.setupActivity(HomeScreenActivity.class);
        GalleryActivity.startGalleryActivity(home);
        controller = Robolectric.buildActivity(GalleryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Given a condition that never holds, this only lets queued work run before the activity
        // is handed back.
        AppHost.waitFor(() -> false, 100);
        return controller.get();
    }

    /**
     * Formats a folder entry as its name and count, for example "Camera 2", so one assertEquals
     * checks both.
     */
    private static String row(GridView grid, int position) {
        GridViewItem item = (GridViewItem) grid.getAdapter().getItem(position);
        return item.folderName + " " + item.count;
    }

    @Test
    public void browsesFoldersAndCartoonizesATappedImage() throws Exception {
        Activity gallery = openGallery(true);
        GridView folders = gallery.findViewById(R.id.gridView);
        GridView images = gallery.findViewById(R.id.gridView2);
        TextView header = gallery.findViewById(R.id.textView_header);
        // The recent album opens first.
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(3, images.getNumColumns());
        // The recent album lists every image, 2 + 1 = 3.
        assertEquals(3, images.getAdapter().getCount());
        assertEquals("All images", header.getText().toString());

        // The up/down toggle swaps the image grid for the folder grid.
        gallery.findViewById(R.id.changeViewUpDown).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertEquals(View.GONE, images.getVisibility());
        assertEquals(3, folders.getAdapter().getCount());
        // The "All images" total comes first, then Downloads ahead of Camera, which puts the
        // bucket with the newest image first.
        assertEquals("All images 3", row(folders, 0));
        assertEquals("Downloads 1", row(folders, 1));
        assertEquals("Camera 2", row(folders, 2));
        // Thumbnails arrive later than the adapter rows, so this polls up to 10000 until the first
        // cell shows a drawable; the click below also needs laid-out children.
        assertTrue(AppHost.waitFor(() -> folders.getChildCount() > 0
                && ((ImageView) folders.getChildAt(0).findViewById(R.id.gridThumb)).getDrawable() != null, 10000));

        // Position 2 is Camera by the rows checked above.
        folders.performItemClick(folders.getChildAt(2), 2, 2);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Camera", header.getText().toString());
        assertEquals(2, images.getAdapter().getCount());

        // A null view is enough here; position 1 is the second Camera image.
        images.performItemClick(null, 1, 1);
        assertEquals(ToonPicActivity.class.getName(), AppHost.nextScreen(gallery));
    }

    @Test
    public void asksForPhotoAccessAndShowsThePicturesOnceGranted() throws Exception {
        Activity gallery = openGalleryAsIs(true);
        GridView images = gallery.findViewById(R.id.gridView2);
        // Without the permission the grid still has an adapter, but it is empty.
        assertEquals(0, images.getAdapter().getCount());
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Request code 932 is the one for photo access; the answer below must carry the same code.
        assertEquals(932, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);

        // The permission screen pauses the gallery and resumes it once answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[1] holds a single 0, which equals PackageManager.PERMISSION_GRANTED.
        gallery.onRequestPermissionsResult(932, request.requestedPermissions, new int[1]);
        // The test expects the reload on resume, so the count checked next depends on this cycle.
        controller.pause().resume();
        assertEquals(3, images.getAdapter().getCount());
    }

    @Test
    public void pauseInsideAFolderKeepsTheFolderList() throws Exception {
        Activity gallery = openGallery(true);
        GridView folders = gallery.findViewById(R.id.gridView);
        GridView images = gallery.findViewById(R.id.gridView2);
        gallery.findViewById(R.id.changeViewUpDown).performClick();
        // Opens Camera with no view, then pauses inside that folder.
        folders.performItemClick(null, 2, 2);
        controller.pause().resume();
        assertEquals(2, images.getAdapter().getCount());
        // Every cursor the fake handed out must be closed after the pause and resume.
        for (Cursor cursor : media.served) assertTrue("cursor left open", cursor.isClosed());

        gallery.findViewById(R.id.changeViewUpDown).performClick();
        // After returning, the folder list still holds all three entries, not only the open
        // folder.
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("Camera 2", row(folders, 2));
    }

    @Test
    public void bottomSheetStartsBothPickersAndTheirPickGoesToTheCartoonizer() throws Exception {
        Activity gallery = openGallery(true);
        gallery.findViewById(R.id.galleryButton2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.galleryBottomButton1).performClick();
        // Both sheet buttons start for request code 18 and wrap their real intent in EXTRA_INTENT,
        // so the action is read from the inner intent.
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(18, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        gallery.findViewById(R.id.galleryButton2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBottomButton2).performClick();
        ShadowActivity.IntentForResult getContent = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(18, getContent.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) getContent.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Builds a content URI with id 2 under the external images collection.
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2");
        // The result is delivered against the pick intent and must lead on to the cartoonizer.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(ToonPicActivity.class.getName(), AppHost.nextScreen(gallery));
    }

    @Test
    public void cameraButtonAsksForPermissionsThenOpensTheCamera() throws Exception {
        Activity gallery = openGallery(true);
        gallery.findViewById(R.id.cameraButton2).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // The camera uses its own request code, 931, distinct from the photo code 932.
        assertEquals(931, request.requestCode);
        // Only the system permission screen opens meanwhile.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled array marks every requested permission as granted.
        int[] granted = new int[request.requestedPermissions.length];
        gallery.onRequestPermissionsResult(931, request.requestedPermissions, granted);
        assertEquals(DeviceCamera2.class.getName(), AppHost.nextScreen(gallery));
    }

    @Test
    public void emptyMediaStoreBackAndHeaderBackGoHome() throws Exception {
        Activity gallery = openGallery(false);
        GridView images = gallery.findViewById(R.id.gridView2);
        // Even with an empty store the adapter is set, so getCount can be checked without a null.
        assertNotNull(images.getAdapter());
        assertEquals(0, images.getAdapter().getCount());
        gallery.findViewById(R.id.changeViewUpDown).performClick();
        assertEquals(0, ((GridView) gallery.findViewById(R.id.gridView)).getAdapter().getCount());

        // The header back button and the system back button must both lead to the home screen.
        gallery.findViewById(R.id.imageBack).performClick();
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(gallery));
        gallery.onBackPressed();
        assertEquals(HomeScreenActivity.class.getName(), AppHost.nextScreen(gallery));
    }
}
