/*
 * Callback that hands over the bitmap a storing or loading call ends with.
 */
package com.lorrolin.common;

import android.graphics.Bitmap;

public interface IFileFinished {
    void finish(Bitmap bitmap);
}
