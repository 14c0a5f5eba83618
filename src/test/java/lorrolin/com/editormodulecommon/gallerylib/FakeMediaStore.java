/*
 * Serves image rows and files to a gallery that reads MediaStore under Robolectric. add writes a
 * 32x24 JPEG to the cache dir and puts its row first. query returns rows only for the external
 * images URI and only while READ_MEDIA_IMAGES is granted. openFile maps a URI's last segment back
 * to a file by id. Every images-URI cursor is kept in served, rows or not, so a test can check
 * that it was closed. insert returns null, and delete and update report zero rows.
 */
package lorrolin.com.editormodulecommon.gallerylib;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.zaldevia.toonpic.AppHost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's images as MediaStore serves them: rows newest first, each backed by a JPEG, and
 * none to an app that lacks the picture permission.
 */
public class FakeMediaStore extends ContentProvider {
    private final List<Object[]> rows = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    /** The image cursors handed out, to see that the gallery closes them. */
    final List<Cursor> served = new CopyOnWriteArrayList<>();

    /** Adds an image in the bucket; ids count up from 1 and the newest comes first. */
    public void add(int bucketId, String bucketName) throws IOException {
        // Ids start at 1 and follow the order of add, so id n's file sits at index n-1 of files;
        // the third add gets id 3 and files.get(2).
        long id = rows.size() + 1;
        File file = new File(getContext().getCacheDir(), "media" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            AppHost.photo(32, 24).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        files.add(file);
        // Values follow query's column order: id, path, bucket name, bucket id, orientation 0,
        // then the id again as the added and modified dates, so later images look newer. Inserting
        // at index 0 keeps the newest first.
        rows.add(0, new Object[]{id, file.getPath(), bucketName, bucketId, 0, id, id});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Another URI or a missing permission gives an empty cursor with the same columns, not
        // null.
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && getContext()
                .checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            for (Object[] row : rows) cursor.addRow(row);
        }
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) served.add(cursor);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last segment must be an id given by add: a non-number throws NumberFormatException,
        // and an unknown id throws IndexOutOfBoundsException.
        int id = Integer.parseInt(uri.getLastPathSegment());
        return ParcelFileDescriptor.open(files.get(id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
