/*
 * Declares the media storage operations callers use: find or create a content Uri for a named file
 * of a given MediaType, then read, write, update, delete or thumbnail it through that Uri. Only
 * the two Uri calls take a name and type; every other operation works on a Uri they returned.
 */
package ru.zenrenix.www.core.presentation.filestorage

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.CancellationSignal

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

interface MediaStoreProvider {
    fun insertContentUri(
        mediaType: MediaType,
        fileName: String,
        contentValues: ContentValues? = null
    ): Uri?

    @Throws(IOException::class)
    fun getContentUri(
        isReadMode: Boolean = true,
        mediaType: MediaType,
        fileName: String,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
    ): Uri?

    @Throws(FileNotFoundException::class)
    fun readFile(contentUri: Uri): InputStream?

    @Throws(FileNotFoundException::class)
    fun writeFile(contentUri: Uri): OutputStream?

    fun updateFile(contentUri: Uri, contentValues: ContentValues): Int

    fun deleteFile(contentUri: Uri): Int

    /**
     * Width and height give the requested thumbnail size, and the signal lets the caller cancel
     * the load.
     */
    @Throws(IOException::class)
    fun loadThumbnail(
        contentUri: Uri,
        width: Int,
        height: Int,
        signal: CancellationSignal
    ): Bitmap
}
