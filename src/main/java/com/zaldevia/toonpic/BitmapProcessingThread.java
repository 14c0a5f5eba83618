/*
 * start must be called on the UI thread, because it builds and shows the dialog before the worker
 * begins. run computes the result, then posts the dialog dismissal and the callback back to the
 * activity's UI thread. The source bitmap is only read, and the result is a new ARGB_8888 bitmap.
 */
package com.zaldevia.toonpic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;

/**
 * Makes the HD version of a bitmap off the UI thread: the colour range is stretched to full
 * contrast and the edges are sharpened. A progress dialog shows meanwhile, and the result reaches
 * the callback on the UI thread.
 */
public class BitmapProcessingThread extends Thread {
    private final Bitmap source;
    private final BitmapCallback callback;
    private final Activity activity;
    /**
     * Stays null until start, which is why dismissProgress checks for null before using it.
     */
    private ProgressDialog progressDialog;

    public BitmapProcessingThread(Bitmap source, BitmapCallback callback, Activity activity) {
        this.source = source;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public synchronized void start() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.working));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The dialog is already showing before the worker can post any result.
        super.start();
    }

    @Override
    public void run() {
        final Bitmap result = enhance(source);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                callback.onBitmapReady(result);
            }
        });
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static Bitmap enhance(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        int min = 255, max = 0;
        for (int p : in) {
            // Luminance weights red, green and blue 3:6:1 out of 10; for example, pure red gives
            // 255 * 3 / 10 = 76. The lowest and highest values over the whole image set the
            // stretch.
            int l = (((p >> 16) & 0xff) * 3 + ((p >> 8) & 0xff) * 6 + (p & 0xff)) / 10;
            min = Math.min(min, l);
            max = Math.max(max, l);
        }
        // A flat image has max equal to min; the floor of 1 keeps the division below from dividing
        // by zero.
        int range = Math.max(1, max - min);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int pixel = in[i];
                // Alpha is copied unchanged; only the three colour channels are rewritten.
                int result = pixel & 0xff000000;
                // Shifts 0, 8 and 16 pick blue, green and red.
                for (int shift = 0; shift <= 16; shift += 8) {
                    // Unsharp mask: the pixel against its four neighbours, then the contrast
                    // stretch.
                    int c = (pixel >> shift) & 0xff;
                    // Coordinates are clamped, so on a border the pixel itself stands in for a
                    // missing neighbour.
                    int sum = ((in[y * w + Math.max(x - 1, 0)] >> shift) & 0xff)
                            + ((in[y * w + Math.min(x + 1, w - 1)] >> shift) & 0xff)
                            + ((in[Math.max(y - 1, 0) * w + x] >> shift) & 0xff)
                            + ((in[Math.min(y + 1, h - 1) * w + x] >> shift) & 0xff);
                    // Example: c = 100 and neighbours summing to 360 give 100 + (400 - 360) / 2 =
                    // 120.
                    int sharp = c + (4 * c - sum) / 2;
                    // Every channel is stretched with the luminance min and max; with min 50, max
                    // 200 and sharp 120 this gives 70 * 255 / 150 = 119. The clamp below catches
                    // sharpened values outside 0–255.
                    int v = (sharp - min) * 255 / range;
                    result |= Math.max(0, Math.min(255, v)) << shift;
                }
                out[i] = result;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
