package com.bralefen.utils

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.InputStream

/**
 * The shared files (pictures, videos) of the app, written and read through MediaStore from API 29
 * and as plain files before it.
 */
interface MediaStoreBaseApi {
    fun openInputStream(uri: Uri): InputStream?

    fun listUrisByPrefix(dirType: MediaStoreCompat.DIR_TYPE, fileNamePrefix: String): List<Uri>

    fun saveBitmap(
        dirType: MediaStoreCompat.DIR_TYPE, fileName: String, bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat, quality: Int, notifyMedia: Boolean
    ): Uri?

    fun copyUriToFile(srcUri: Uri, destFile: File)

    fun copyFileToDir(srcfile: String, destDirType: MediaStoreCompat.DIR_TYPE, destFileName: String)

    fun fileExists(dirType: MediaStoreCompat.DIR_TYPE, fileName: String): Boolean
}
