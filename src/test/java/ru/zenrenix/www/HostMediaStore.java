/*
 * Answers the media provider's calls with just enough behaviour for a photo to be written and read
 * back. insert hands out rising ids without storing rows, and openFile maps each uri's path to a
 * file in the cache dir. The same uri therefore always reaches the same file. query answers any
 * request with one empty row, and update and delete change nothing.
 */
package ru.zenrenix.www;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Host: the system's media store (MediaStore, authority "media"): each inserted row is a file the camera and the app use. */
public class HostMediaStore extends ContentProvider {
    /**
     * Counts inserts; it is pre-incremented, so the first insert gets id 1.
     */
    private int rows;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, ++rows);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Slashes in the path become underscores, so /external/images/media/1 opens
        // media_external_images_media_1 in the cache dir. The mode string is parsed into
        // ParcelFileDescriptor flags.
        File file = new File(getContext().getCacheDir(), "media" + uri.getPath().replace('/', '_'));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** One row of the asked columns, all 0 (no orientation). */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // new Object[n] holds nulls, which MatrixCursor's numeric getters read as 0.
        cursor.addRow(new Object[projection.length]);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as JPEG.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are kept, so there is nothing to delete.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is stored, so nothing is updated.
        return 0;
    }
}
