/*
 * Callback that receives a finished bitmap, as BitmapProcessingThread delivers it on the UI
 * thread.
 */
package com.zaldevia.toonpic;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
