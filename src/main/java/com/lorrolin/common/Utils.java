package com.lorrolin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.zaldevia.toonpicmodule.activity.ToonPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class Utils {
    /**
     * Set by the screens that replace the home screen when they start.
     */
    public static boolean isHomeActivityOpened = false;
    /**
     * When set, images are saved and shared as PNG instead of JPEG.
     */
    public static boolean isImagePNG = false;
    public static boolean isChanged = false;

    private static final String PREFERENCES = "lorrolin_common";
    private static final String USER_KEY = "user_key";

    /**
     * Decodes the picked image, keeps it as both the original and the current bitmap, and opens
     * the cartoonizer on it. from names the screen the photo came from; extras, when given, go to
     * the cartoonizer. An image that cannot be read leaves a toast and goes home.
     */
    public static void proccessPhoto(Uri uri, Activity activity, String from, Bundle extras) {
        Bitmap bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            lorrolinLog(from + ": " + e.getMessage(), activity);
        }
        if (bitmap == null) {
            Toast.makeText(activity, "The image could not be opened", Toast.LENGTH_SHORT).show();
            openHomePage(activity);
            return;
        }
        StoreManager.setCurrentOriginalBitmap(activity, bitmap, new IFileFinished() {
            @Override
            public void finish(Bitmap b) {
            }
        });
        StoreManager.setCurrentBitmapWithoutThread(activity, bitmap);
        Intent intent = new Intent(activity, ToonPicActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openHomePage(Activity activity) {
        try {
            Intent intent = new Intent(activity, Class.forName(AppSettings.getInstance(activity).homeScreenActivityPath));
            activity.startActivity(intent);
            activity.finish();
        } catch (ClassNotFoundException e) {
            lorrolinLog("home: " + e.getMessage(), activity);
        }
    }

    /**
     * Writes the encoded image to a new file in the device's pictures folder and returns its
     * path, or null when it cannot be written.
     */
    public static String saveImage(Activity activity, byte[] bytes, String ext) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + ext);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            lorrolinLog("save: " + e.getMessage(), activity);
            return null;
        }
    }

    /**
     * The extension, with its dot, that saved images get.
     */
    public static String getFileExt(Context context) {
        return isImagePNG ? ".png" : ".jpg";
    }

    public static String getUserKey(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(USER_KEY, null);
    }

    public static void saveUserKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putString(USER_KEY, UUID.randomUUID().toString()).apply();
    }

    public static void lorrolinLog(String message, Context context) {
        Log.d("lorrolin", context.getClass().getSimpleName() + ": " + message);
    }
}
