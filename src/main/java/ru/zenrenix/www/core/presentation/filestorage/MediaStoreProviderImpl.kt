/*
 * Maps each MediaType to a MediaStore collection and runs file operations through an injected
 * ContentResolver. Lookup and insert build the collection Uri from the type and, on Android Q and
 * later, from whether the call reads or writes. They return an item Uri that the read, write,
 * update, delete and thumbnail calls then pass to the resolver unchanged.
 */
package ru.zenrenix.www.core.presentation.filestorage

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import android.util.Size

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import javax.inject.Inject

/**
 * On Q and later, reads use the VOLUME_EXTERNAL collection spanning all external volumes, while
 * older releases only have EXTERNAL_CONTENT_URI.
 */
private fun getReadableMediaCollectionUri(mediaType: MediaType) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    when (mediaType) {
        MediaType.AUDIO -> MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        MediaType.VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        MediaType.IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    }
} else when (mediaType) {
    MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
}

/**
 * On Q and later, writes target only the primary external volume, so items inserted here land
 * there; before Q this matches the readable Uri.
 */
private fun getWritableMediaCollectionUri(mediaType: MediaType) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    when (mediaType) {
        MediaType.AUDIO -> MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        MediaType.VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        MediaType.IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    }
} else when (mediaType) {
    MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
}

/**
 * Every type shares the same ID column, and the exhaustive when forces a new MediaType to choose
 * one.
 */
private fun getColumnId(mediaType: MediaType) = when (mediaType) {
    MediaType.AUDIO, MediaType.VIDEO, MediaType.IMAGE -> MediaStore.MediaColumns._ID
}

private fun getColumnDisplayName(mediaType: MediaType) = when (mediaType) {
    MediaType.AUDIO, MediaType.VIDEO, MediaType.IMAGE -> MediaStore.MediaColumns.DISPLAY_NAME
}

class MediaStoreProviderImpl @Inject constructor(private val contentResolver: ContentResolver) : MediaStoreProvider {

    override fun insertContentUri(
        mediaType: MediaType,
        fileName: String,
        contentValues: ContentValues?
    ): Uri? {
        val collectionContentUri = getWritableMediaCollectionUri(mediaType)
        // The display name is put before the caller's values, so a DISPLAY_NAME in contentValues
        // overrides fileName.
        val insertContentValues = ContentValues().apply {
            put(getColumnDisplayName(mediaType), fileName)
            contentValues?.let { putAll(it) }
        }
        return contentResolver.insert(collectionContentUri, insertContentValues)
    }

    @Throws(IOException::class)
    override fun getContentUri(
        isReadMode: Boolean,
        mediaType: MediaType,
        fileName: String,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Uri? {
        // Because the collection depends on the mode, a file on a secondary volume is found on Q
        // and later only in read mode.
        val collectionContentUri = if (isReadMode) {
            getReadableMediaCollectionUri(mediaType)
        } else {
            getWritableMediaCollectionUri(mediaType)
        }
        val columnId = getColumnId(mediaType)
        val columnName = getColumnDisplayName(mediaType)
        // The file name is always the first placeholder, so an extra selection must list its own
        // args in order. For example, selection "relative_path = ?" with ["Music/"] becomes
        // DISPLAY_NAME = ? and relative_path = ? with [fileName, "Music/"].
        val query = contentResolver.query(
            collectionContentUri,
            arrayOf(columnId),
            selection?.let { "$columnName = ? and $it" } ?: "$columnName = ?",
            selectionArgs?.let { arrayOf(fileName).plus(it) } ?: arrayOf(fileName),
            null
        )
        // Only the first row is used and no sort order is given, so with duplicate names the match
        // that wins is unspecified. A null cursor or an empty result yields null, and use closes
        // the cursor.
        return query?.use { cursor ->
            if (cursor.moveToFirst()) {
                val idColumn = cursor.getColumnIndex(columnId)
                val id = cursor.getLong(idColumn)
                ContentUris.withAppendedId(collectionContentUri, id)
            } else {
                null
            }
        }
    }

    @Throws(FileNotFoundException::class)
    override fun readFile(contentUri: Uri): InputStream? {
        return contentResolver.openInputStream(contentUri)
    }

    @Throws(FileNotFoundException::class)
    override fun writeFile(contentUri: Uri): OutputStream? {
        return contentResolver.openOutputStream(contentUri)
    }

    override fun updateFile(contentUri: Uri, contentValues: ContentValues): Int {
        return contentResolver.update(contentUri, contentValues, null, null)
    }

    override fun deleteFile(contentUri: Uri): Int {
        return contentResolver.delete(contentUri, null, null)
    }

    @Throws(IOException::class)
    override fun loadThumbnail(
        contentUri: Uri,
        width: Int,
        height: Int,
        signal: CancellationSignal
    ): Bitmap {
        return contentResolver.loadThumbnail(contentUri, Size(width, height), signal)
    }
}
