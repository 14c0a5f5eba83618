package lorrolin.com.editormodulecommon.gallerylib;

import android.app.Activity;

/**
 * One cell of the gallery grids: a folder (name and image count) or a single image.
 */
public class GridViewItem {
    Activity activity;
    String folderName;
    String count;
    boolean isDirectory;
    long imageIdForThumb;
    int orientation;
    int selectedItemCount = 0;

    public GridViewItem(Activity activity, String folderName, String count, boolean isDirectory,
                        long imageIdForThumb, int orientation) {
        this.activity = activity;
        this.folderName = folderName;
        this.count = count;
        this.isDirectory = isDirectory;
        this.imageIdForThumb = imageIdForThumb;
        this.orientation = orientation;
    }
}
