/*
 * Robolectric tests for StoreManager. It keeps each editing stage's bitmap in its own PNG file in
 * the app's files folder, also caches the current and original bitmaps in BitmapSingleton, and
 * keeps a DialogInfo. Threaded calls report through IFileFinished, so the helpers wait for the
 * callback, up to a timeout, before reading what it gave.
 */
package com.lorrolin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldevia.toonpic.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final Bitmap photo = AppHost.photo(30, 20);

    /** What a threaded call hands its callback, once it has. */
    private static Bitmap result(Consumer<IFileFinished> call) throws InterruptedException {
        AtomicReference<Bitmap> got = new AtomicReference<>();
        // A one-element array lets the lambda set the flag that waitFor polls.
        boolean[] done = {false};
        call.accept(b -> {
            got.set(b);
            done[0] = true;
        });
        // Fails the test if the callback has not run within 5 s.
        assertTrue(AppHost.waitFor(() -> done[0], 5000));
        return got.get();
    }

    private void stage(BiConsumer<Bitmap, IFileFinished> set, Consumer<IFileFinished> get, String file) throws Exception {
        // set hands back the very object it was given, while get decodes the file again, so only
        // the pixels can match.
        assertSame(photo, result(cb -> set.accept(photo, cb)));
        assertTrue(photo.sameAs(result(get)));
        // Null clears the stage: its file goes, and reading gives null.
        assertNull(result(cb -> set.accept(null, cb)));
        // The file name comes from the caller, for example temp_bitmap_mirror.png for the mirror
        // stage.
        assertFalse(new File(activity.getFilesDir(), file).exists());
        assertNull(result(get));
    }

    @Test
    public void eachStageKeepsItsBitmapInItsOwnFileAndNullClearsIt() throws Exception {
        // Each line pairs a stage's setter and getter with the file that stage must use.
        stage((b, cb) -> StoreManager.setCurrentBitmapMirror(activity, b, cb), cb -> StoreManager.getCurrentBitmapMirror(activity, cb), "temp_bitmap_mirror.png");
        stage((b, cb) -> StoreManager.setCurrentBitmapMove(activity, b, cb), cb -> StoreManager.getCurrentBitmapMove(activity, cb), "temp_bitmap_move.png");
        stage((b, cb) -> StoreManager.setCurrentBitmapDispersion(activity, b, cb), cb -> StoreManager.getCurrentBitmapDispersion(activity, cb), "temp_dispersion_bitmap.png");
        stage((b, cb) -> StoreManager.setCurrentCropedBitmap(activity, b, cb), cb -> StoreManager.getCurrentCropedBitmap(activity, cb), "temp_croped_bitmap.png");
        stage((b, cb) -> StoreManager.setCurrentCroppedMaskBitmap(activity, b, cb), cb -> StoreManager.getCurrentCroppedMaskBitmap(activity, cb), "temp_croped_mask_bitmap.png");
        stage((b, cb) -> StoreManager.setCurrentCroppedSavedBitmap(activity, b, cb), cb -> StoreManager.getCurrentCroppedSaveBitmap(activity, cb), "temp_croped_save_bitmap.png");
    }

    @Test
    public void croppedGettersGiveNullAloneWhileTheFlagIsSet() throws Exception {
        result(cb -> StoreManager.setCurrentCropedBitmap(activity, photo, cb));
        result(cb -> StoreManager.setCurrentCroppedMaskBitmap(activity, photo, cb));
        // Both files hold the photo, yet while the static flag is set both getters must give null;
        // finally resets the flag so it cannot leak into other tests.
        StoreManager.isNull = true;
        try {
            List<Bitmap> got = new ArrayList<>();
            StoreManager.getCurrentCropedBitmap(activity, got::add);
            StoreManager.getCurrentCroppedMaskBitmap(activity, got::add);
            // Waits for a third callback that must not come, so timing out is the expected outcome
            // and its result is ignored; exactly two nulls must then have arrived.
            AppHost.waitFor(() -> got.size() > 2, 500);
            assertEquals(Arrays.asList(null, null), got);
        } finally {
            StoreManager.isNull = false;
        }
    }

    @Test
    public void currentAndOriginalReadTheCacheFirstThenTheirFile() throws Exception {
        Bitmap other = AppHost.photo(8, 8);
        // The WithoutThread calls work on the calling thread and return their result directly.
        StoreManager.setCurrentBitmapWithoutThread(activity, photo);
        BitmapSingleton.getInstance().setCurrentBitmap(other);
        // The getter reads the cache first: with other in the cache it returns other, even though
        // the file holds the photo.
        assertTrue(other.sameAs(StoreManager.getCurrentBitmapWithoutThread(activity)));
        BitmapSingleton.getInstance().setCurrentBitmap(null);
        // With the cache cleared, the getter falls back to the file, and the next line checks that
        // it refilled the cache.
        assertTrue(photo.sameAs(result(cb -> StoreManager.getCurrentBitmap(activity, cb))));
        assertTrue(photo.sameAs(BitmapSingleton.getInstance().getCurrentBitmap()));

        assertSame(photo, result(cb -> StoreManager.setCurrentOriginalBitmap(activity, photo, cb)));
        File original = new File(activity.getFilesDir(), "temp_original_bitmap.png");
        // The test polls the original's file until it decodes instead of reading it straight after
        // the callback.
        assertTrue(AppHost.waitFor(() -> BitmapFactory.decodeFile(original.getPath()) != null, 5000));
        BitmapSingleton.getInstance().setOriginalBitmap(null);
        assertTrue(photo.sameAs(StoreManager.getCurrentOriginalBitmapWithoutThread(activity)));

        // Setting null clears both the cache and the stored image, so neither read gives anything
        // back.
        StoreManager.setCurrentBitmapWithoutThread(activity, null);
        assertNull(BitmapSingleton.getInstance().getCurrentBitmap());
        assertNull(StoreManager.getCurrentBitmapWithoutThread(activity));
    }

    @Test
    public void dialogInfoIsKept() {
        // Nothing has been stored yet, so the read gives null.
        assertNull(StoreManager.getCurrentDialogInfo(activity));
        DialogInfo info = new DialogInfo();
        info.shownCount = 3;
        info.lastShownTime = 1234L;
        StoreManager.setCurrentDialogInfo(info, activity);
        DialogInfo kept = StoreManager.getCurrentDialogInfo(activity);
        assertEquals(3, kept.shownCount);
        assertEquals(1234L, kept.lastShownTime);
    }
}
