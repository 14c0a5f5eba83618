/*
 * Keeps a set of working images as PNG files in the app's private files directory, with the
 * current and original bitmaps also held in memory through BitmapSingleton. Getters for those two
 * return the cached bitmap at once when it is present; otherwise they decode the file on a new
 * thread and hand it to an IFileFinished callback on the UI thread. The move, mirror, dispersion
 * and cropped images have no in-memory copy and are read from disk on every call. Saves go through
 * one shared single-thread executor, and saving a null bitmap deletes the file instead. A
 * DialogInfo object is also persisted through ComplexPreferences.
 */
package com.lorrolin.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StoreManager {
    private static Bitmap currentBitmap = null;
    private static Bitmap currentEffecdedBitmap = null;
    public static File photoPathWorking = null;
    /**
     * Public and never assigned in this class; while true, the croped and cropped-mask getters
     * report null instead of reading their files.
     */
    public static boolean isNull = false;
    /**
     * Single worker thread shared by every saveFile call, so queued writes run in submission order
     * and a later save of the same name overwrites an earlier one. Reads do not go through it, so
     * a read does not wait for saves still queued here.
     */
    private static final ExecutorService fileWriter = Executors.newSingleThreadExecutor();

    public static int croppedTop = 0;
    public static int croppedLeft = 0;

    public static String BITMAP_FILE_MIRROR                   = "temp_bitmap_mirror.png";
    private static String BITMAP_ORIGINAL_FILE_NAME           = "temp_original_bitmap.png";
    public static String BITMAP_FILE_NAME                     = "temp_bitmap.png";
    public static String BITMAP_FILE_NAME_MOVE                = "temp_bitmap_move.png";
    private static String BITMAP_CROPED_FILE_NAME             = "temp_croped_bitmap.png";
    private static String BITMAP_DISPERSION_FILE_NAME             = "temp_dispersion_bitmap.png";
    private static String BITMAP_CROPED_MASK_FILE_NAME        = "temp_croped_mask_bitmap.png";
    private static String BITMAP_CROPED_SAVE_FILE_NAME        = "temp_croped_save_bitmap.png";


    /**
     * Context overload: decodes the named file on a new thread. A missing file is logged and
     * yields null, and BitmapFactory also returns null for data it cannot decode. The callback is
     * posted to the UI thread only when the context is an Activity; for any other Context the
     * result only fills the cache and the callback is never called.
     */
    private static void getBitmapByFileName(final Context context, final String fileName, final IFileFinished fileFinished){

        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = null;
                FileInputStream fis = null;
                try {
                    // openFileInput reads from the app's private files directory, the same place
                    // saveFile writes to with openFileOutput.
                    fis = context.openFileInput(fileName);
                    bitmap = BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } finally {
                    try {
                        if (fis != null) fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Only the current and original names update the cache, and only while it is still
                // empty: a bitmap set during the read is newer than the file. Other stages are read
                // from disk on every call.
                if (BITMAP_FILE_NAME.equals(fileName) && BitmapSingleton.getInstance().getCurrentBitmap() == null) {
                    BitmapSingleton.getInstance().setCurrentBitmap(bitmap);
                } else if (BITMAP_ORIGINAL_FILE_NAME.equals(fileName) && BitmapSingleton.getInstance().getOriginalBitmap() == null) {
                    BitmapSingleton.getInstance().setOriginalBitmap(bitmap);
                }

                if (context instanceof Activity) {

                    final Bitmap resultBitmap = bitmap;
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fileFinished.finish(resultBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Activity overload, which Java picks whenever the argument's static type is Activity because
     * it is more specific than Context. It has the same read and cache logic, but the callback is
     * always posted to the UI thread, with null when the file is missing or unreadable.
     */
    private static void getBitmapByFileName(final Activity context, final String fileName, final IFileFinished fileFinished){

        new Thread(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = null;
                FileInputStream fis = null;
                try {
                    fis = context.openFileInput(fileName);
                    bitmap = BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } finally {
                    try {
                        if (fis != null) fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (BITMAP_FILE_NAME.equals(fileName) && BitmapSingleton.getInstance().getCurrentBitmap() == null) {
                    BitmapSingleton.getInstance().setCurrentBitmap(bitmap);
                } else if (BITMAP_ORIGINAL_FILE_NAME.equals(fileName) && BitmapSingleton.getInstance().getOriginalBitmap() == null) {
                    BitmapSingleton.getInstance().setOriginalBitmap(bitmap);
                }

                final Bitmap resultBitmap = bitmap;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileFinished.finish(resultBitmap);

                    }
                });
            }
        }).start();
    }

    /**
     * Blocking reader: decodes on the calling thread and returns the bitmap or null, filling the
     * cache under the same empty-cache rule as the threaded readers. Called on the UI thread, it
     * holds that thread for the whole decode.
     */
    private static Bitmap getBitmapByFileNameWithoutThread(Activity context, String fileName){

                Bitmap bitmap = null;
                FileInputStream fis = null;
                try {
                    fis = context.openFileInput(fileName);
                    bitmap = BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } finally {
                    try {
                        if (fis != null) fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (BITMAP_FILE_NAME.equals(fileName) && BitmapSingleton.getInstance().getCurrentBitmap() == null) {
                    BitmapSingleton.getInstance().setCurrentBitmap(bitmap);
                } else if (BITMAP_ORIGINAL_FILE_NAME.equals(fileName) && BitmapSingleton.getInstance().getOriginalBitmap() == null) {
                    BitmapSingleton.getInstance().setOriginalBitmap(bitmap);
                }

                return bitmap;
    }

    /**
     * Reads DialogInfo from the preferences named user_id_a under the key
     * current_user_dialog_info; setCurrentDialogInfo writes the same names, so the two must change
     * together.
     */
    public static DialogInfo getCurrentDialogInfo(Context context) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, "user_id_a", Context.MODE_PRIVATE);
        return complexPreferences.getObject("current_user_dialog_info", DialogInfo.class);
    }

    public static void setCurrentDialogInfo(DialogInfo info, Context context) {

        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, "user_id_a", Context.MODE_PRIVATE);
        complexPreferences.putObject("current_user_dialog_info", info);
        complexPreferences.commit();
    }

    /**
     * Cache first: when BitmapSingleton holds a bitmap, the callback runs synchronously on the
     * caller's thread before this method returns; otherwise it runs later on the UI thread after a
     * disk read. Callers must handle both timings.
     */
    public static void getCurrentBitmap(Activity context, IFileFinished fileFinished) {
        Bitmap bitmap = BitmapSingleton.getInstance().getCurrentBitmap();
        if (bitmap != null) {
            fileFinished.finish(bitmap);
        } else {
            getBitmapByFileName(context, BITMAP_FILE_NAME, fileFinished);
        }
    }

    /**
     * With a non-Activity context and an empty cache, the callback is never called, because the
     * Context reader posts only to Activities.
     */
    public static void getCurrentBitmap(Context context, IFileFinished fileFinished) {
        Bitmap bitmap = BitmapSingleton.getInstance().getCurrentBitmap();
        if (bitmap != null) {
            fileFinished.finish(bitmap);
        } else {
            getBitmapByFileName(context, BITMAP_FILE_NAME, fileFinished);
        }
    }

    /**
     * Written to disk only, with no in-memory copy, so getCurrentBitmapMirror always decodes the
     * file.
     */
    public static void setCurrentBitmapMirror(Context context, Bitmap bitmap, IFileFinished fileFinished){
        saveFile(context, bitmap, BITMAP_FILE_MIRROR, fileFinished);
    }

    public static void setCurrentBitmapDispersion(Activity context, Bitmap bitmap, IFileFinished fileFinished)
    {
        saveFile(context, bitmap, BITMAP_DISPERSION_FILE_NAME, fileFinished);
    }

    /**
     * Reads from disk each time; the callback gets null when no move image was saved or a null
     * save deleted it.
     */
    public static void getCurrentBitmapMove(Activity context, IFileFinished fileFinished){
        getBitmapByFileName(context, BITMAP_FILE_NAME_MOVE, fileFinished);
    }
    public static void getCurrentBitmapDispersion(Activity context, IFileFinished fileFinished){
        getBitmapByFileName(context, BITMAP_DISPERSION_FILE_NAME, fileFinished);
    }

    /**
     * Not guarded by isNull, unlike the croped and mask getters, so it reads the file even while
     * the flag is set.
     */
    public static void getCurrentCroppedSaveBitmap(Activity context, IFileFinished fileFinished) {
        getBitmapByFileName(context, BITMAP_CROPED_SAVE_FILE_NAME, fileFinished);
    }

    public static void getCurrentBitmapMirror(Activity context, IFileFinished fileFinished) {
        getBitmapByFileName(context, BITMAP_FILE_MIRROR, fileFinished);
    }

    public static void setCurrentBitmapMove(Context context, Bitmap bitmap, IFileFinished fileFinished){
        saveFile(context, bitmap, BITMAP_FILE_NAME_MOVE, fileFinished);
    }

    public static void getCurrentEffecdedBitmap(Activity context, IFileFinished fileFinished) {
        // Delegates to the Activity overload of getCurrentBitmap, so this returns the current
        // bitmap from the cache or from BITMAP_FILE_NAME.
        getCurrentBitmap(context, fileFinished);
    }

    public static void setCurrentEffecdedBitmap(Activity context, Bitmap bitmap) {
    }

    /**
     * The cache is updated and the callback run synchronously before the write is queued, so the
     * caller never waits on disk, and a later getCurrentBitmap returns the new bitmap from memory
     * while the PNG is still being written. A null bitmap is passed on to the singleton and makes
     * saveFile delete the file.
     */
    public static void setCurrentBitmap(Activity context, Bitmap bitmap, IFileFinished fileFinished) {
        BitmapSingleton.getInstance().setCurrentBitmap(bitmap);
        fileFinished.finish(bitmap);
        saveFile(context, bitmap, BITMAP_FILE_NAME, null);
    }

    /**
     * Like setCurrentBitmap, but it writes on the calling thread and returns only after the PNG is
     * written. It bypasses the writer queue, so it is not ordered against saves still waiting
     * there.
     */
    public static void setCurrentBitmapWithoutThread(Activity context, Bitmap bitmap) {
        BitmapSingleton.getInstance().setCurrentBitmap(bitmap);
        saveFileWithoutThread(context, bitmap, BITMAP_FILE_NAME);
    }

    /**
     * Same cache-then-disk rule and callback timing as getCurrentBitmap, applied to the original
     * image.
     */
    public static void getCurrentOriginalBitmap(Activity context, IFileFinished fileFinished) {
        Bitmap bitmap = BitmapSingleton.getInstance().getOriginalBitmap();
        if (bitmap != null) {
            fileFinished.finish(bitmap);
        } else {
            getBitmapByFileName(context, BITMAP_ORIGINAL_FILE_NAME, fileFinished);
        }
    }

    /**
     * Blocking counterpart: returns the cached original or decodes BITMAP_ORIGINAL_FILE_NAME on
     * the caller's thread.
     */
    public static Bitmap getCurrentOriginalBitmapWithoutThread(Activity context) {
        Bitmap bitmap = BitmapSingleton.getInstance().getOriginalBitmap();
        if (bitmap != null) {
            return bitmap;
        } else {
            return getBitmapByFileNameWithoutThread(context, BITMAP_ORIGINAL_FILE_NAME);
        }
    }

    /**
     * Both overloads cache the original, call back at once and queue the write without a callback,
     * the same order as setCurrentBitmap.
     */
    public static void setCurrentOriginalBitmap(Context context, Bitmap bitmap, IFileFinished fileFinished) {
        BitmapSingleton.getInstance().setOriginalBitmap(bitmap);
        fileFinished.finish(bitmap);
        saveFile(context, bitmap, BITMAP_ORIGINAL_FILE_NAME, null);
    }

    public static void setCurrentOriginalBitmap(Activity context, Bitmap bitmap, IFileFinished fileFinished) {
        BitmapSingleton.getInstance().setOriginalBitmap(bitmap);
        fileFinished.finish(bitmap);
        saveFile(context, bitmap, BITMAP_ORIGINAL_FILE_NAME, null);
    }

    public static Bitmap getCurrentBitmapWithoutThread(Activity context) {
        Bitmap bitmap = BitmapSingleton.getInstance().getCurrentBitmap();
        if (bitmap != null) {
            return bitmap;
        } else {
            return getBitmapByFileNameWithoutThread(context, BITMAP_FILE_NAME);
        }
    }

    public static void deleteAllInternalPrivateFiles(Activity context){

    }

    /**
     * The path is filesDir plus "/" plus the name, the location openFileOutput uses for a plain
     * file name. Nothing happens when the file is absent, and the result of delete is not checked.
     */
    public static void deleteFile(Context context, String fileName){

        File dir = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);

        if (dir.exists()){
            dir.delete();
        }
    }

    /**
     * Writes on the one writer thread, so saves run one after another in the order they were made.
     * The callback is posted only when the context is an Activity.
     */
    public static void saveFile(final Context context, final Bitmap b, final String fileName, final IFileFinished fileFinishedStoring) {
        fileWriter.execute(new Runnable() {
            @Override
            public void run() {
                // A null bitmap removes the stage: after the file is deleted, later reads of this
                // name return null.
                if (b == null) {
                    deleteFile(context, fileName);
                }
                if (b == null && fileFinishedStoring != null) {
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileFinishedStoring.finish(null);
                            }
                        });
                    }
                    return;
                }

                FileOutputStream fos = null;
                try {
                    // MODE_PRIVATE replaces any existing file of this name, so each save fully
                    // overwrites the previous image for that stage.
                    fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    // PNG is lossless, so Android ignores the quality value 100 for this format.
                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    if (context instanceof Activity && fileFinishedStoring != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileFinishedStoring.finish(b);
                            }
                        });
                    }
                } catch (Exception e) {

                    // On any Exception the callback still receives b, so the caller carries on
                    // with the in-memory bitmap even though the file may be incomplete or missing.
                    if (context instanceof Activity && fileFinishedStoring != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileFinishedStoring.finish(b);
                            }
                        });
                    }
                    e.printStackTrace();
                } catch (Error e) {

                    // Error is caught as well, for example an OutOfMemoryError during compression,
                    // and the callback still runs so the caller is not left waiting.
                    if (context instanceof Activity && fileFinishedStoring != null) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileFinishedStoring.finish(b);
                            }
                        });
                    }

                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Synchronous counterpart of saveFile: it runs on the caller's thread outside the writer
     * queue, applies the same delete-on-null rule, has no callback, and only logs failures.
     */
    public static void saveFileWithoutThread(final Context context, final Bitmap b, final String fileName) {

                if (b == null) {
                    deleteFile(context, fileName);
                }
                if (b == null) {
                    return;
                }

                FileOutputStream fos = null;
                try {
                    fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (Exception e) {

                    e.printStackTrace();
                } catch (Error e) {

                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
    }

    /**
     * The cropped image, its mask and the saved crop each have their own file, so saving one
     * leaves the others intact.
     */
    public static void setCurrentCropedBitmap(Activity context, Bitmap bitmap, IFileFinished fileFinished) {
        saveFile(context, bitmap, BITMAP_CROPED_FILE_NAME, fileFinished);
    }

    public static void setCurrentCroppedMaskBitmap(Activity context, Bitmap bitmap, IFileFinished fileFinished) {
        saveFile(context, bitmap, BITMAP_CROPED_MASK_FILE_NAME, fileFinished);
    }
    public static void setCurrentCroppedSavedBitmap(Activity context, Bitmap bitmap, IFileFinished fileFinished) {
        saveFile(context, bitmap, BITMAP_CROPED_SAVE_FILE_NAME, fileFinished);
    }

    public static void getCurrentCropedBitmap(final Activity context, final IFileFinished fileFinished) {
        // The isNull flag makes the cropped getters post null to the callback instead of the file.
        if (isNull) {
            // Posted rather than called directly, so the null reaches the callback on the UI
            // thread after this method returns, the same timing as the disk-read path.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileFinished.finish(null);
                }
            });
            return;
        }
        getBitmapByFileName(context, BITMAP_CROPED_FILE_NAME, fileFinished);
    }

    /**
     * Same isNull rule as getCurrentCropedBitmap, applied to the mask file.
     */
    public static void getCurrentCroppedMaskBitmap(final Activity context, final IFileFinished fileFinished) {
        if (isNull) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileFinished.finish(null);
                }
            });
            return;
        }
        getBitmapByFileName(context, BITMAP_CROPED_MASK_FILE_NAME, fileFinished);
    }
}
