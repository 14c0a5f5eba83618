package com.lorrolin.common;

import android.graphics.Bitmap;

// Lớp Singleton để quản lý Bitmap
public class BitmapSingleton {

    private Bitmap originalBitmap;
    private Bitmap currentBitmap;

    // Biến tĩnh để lưu trữ instance của lớp
    private static BitmapSingleton instance;

    // Constructor riêng tư để ngăn chặn việc tạo instance bên ngoài lớp
    private BitmapSingleton() {}

    // Phương thức để lấy instance của lớp
    public static BitmapSingleton getInstance() {
        if (instance == null) {
            synchronized (BitmapSingleton.class) {
                if (instance == null) {
                    instance = new BitmapSingleton();
                }
            }
        }
        return instance;
    }

    // Getter và Setter cho ảnh gốc
    public Bitmap getOriginalBitmap() {
        try {
            // Returns a copy so callers cannot change the stored image. A null field or a failed
            // copy gives null.
            return originalBitmap.copy(originalBitmap.getConfig(), originalBitmap.isMutable());
        } catch (Exception e) {
            return null;
        }
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        try {
            // Stores a copy, and null clears the field. If copying throws, the previous bitmap
            // stays.
            this.originalBitmap = bitmap != null ? bitmap.copy(bitmap.getConfig(), bitmap.isMutable()) : null;
        } catch (Exception e) {
        }
    }

    // Getter và Setter cho ảnh đang chỉnh sửa
    public Bitmap getCurrentBitmap() {
        try {
            return currentBitmap.copy(currentBitmap.getConfig(), currentBitmap.isMutable());
        } catch (Exception e) {
            return null;
        }
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        try {
            this.currentBitmap = bitmap != null ? bitmap.copy(bitmap.getConfig(), bitmap.isMutable()) : null;
        } catch (Exception e) {
        }
    }
}
