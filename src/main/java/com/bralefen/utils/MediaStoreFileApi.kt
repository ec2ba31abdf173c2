/*
 * Media backend for Android versions below Q that works directly on files in directories supplied
 * by FileUtilsLite. Each DIR_TYPE maps to a directory path. Saving, existence checks, copying and
 * prefix listing build File objects under that path and return file Uris. Saved or copied files
 * can be passed to FileUtilsLite.scanFile so they get indexed, and openInputStream reads any file
 * Uri back by its path.
 */
package com.bralefen.utils

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FilenameFilter
import java.io.InputStream

/**
 * AndroidQ以下：使用 File Uri
 */
class MediaStoreFileApi : MediaStoreBaseApi {
    /**
     * 类型
     */
    private fun getMediaDir(type: MediaStoreCompat.DIR_TYPE): String = when (type) {
        MediaStoreCompat.DIR_TYPE.PICTURE -> FileUtilsLite.getImageSaveDir()
        MediaStoreCompat.DIR_TYPE.ALBUM -> FileUtilsLite.getAlbumDir()
        MediaStoreCompat.DIR_TYPE.CAMERA -> FileUtilsLite.getCameraDir()
        MediaStoreCompat.DIR_TYPE.VIDEO -> FileUtilsLite.getGalleryVideoDir()
        MediaStoreCompat.DIR_TYPE.HJGalleryPhoto -> FileUtilsLite.getHJGalleryPhotoDir()
        MediaStoreCompat.DIR_TYPE.HJGalleryVideo -> FileUtilsLite.getHJGalleryVideoDir()
        else -> throw NotImplementedError("getMediaDir dirtype=" + type + " ")
    }

    /**
     * 保存bitmap到文件
     */
    private fun saveBitmapToFile(
        path: String,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int,
        notifyMedia: Boolean
    ): Uri? {
        val f = File(path)
        // If saving returns false, result stays null, so no scan is requested and the caller gets
        // null.
        val ret = BitmapUtilsLite.saveBitmap(bitmap, f, quality, false , format)
        var result:Uri? = null
        if (ret) {
            if (notifyMedia) {
                FileUtilsLite.scanFile(path)
            }
            result = Uri.fromFile(File(path))
        }
        return result
    }

    override fun openInputStream(uri: Uri): InputStream? {
        // A Uri without a path yields null. A missing file makes FileInputStream throw rather than
        // return null.
        val path = uri.path ?: return null
        val file = File(path)
        return FileInputStream(file)
    }

    override fun listUrisByPrefix(dirType: MediaStoreCompat.DIR_TYPE, fileNamePrefix: String): List<Uri> {
        val filter: FilenameFilter = PrefixFileFilter(fileNamePrefix)
        return MediaStoreCompat.listFileUris(getMediaDir(dirType), filter)
    }

    override fun saveBitmap(dirType: MediaStoreCompat.DIR_TYPE, fileName: String, bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat, quality: Int, notifyMedia: Boolean): Uri? {
        val destPath =  File(getMediaDir(dirType), fileName).absolutePath
        return saveBitmapToFile(destPath, bitmap, compressFormat, quality, notifyMedia)
    }

    override fun copyUriToFile(srcUri: Uri, destFile: File) {
        // A pathless Uri is ignored silently, so the caller gets no signal that nothing was
        // copied.
        if (srcUri.path == null) {
            return
        }
        FileUtilsLite.copyFile(File(srcUri.path!!), destFile)
    }

    override fun copyFileToDir(
        srcfile: String,
        destDirType: MediaStoreCompat.DIR_TYPE,
        destFileName: String
    ) {
        val src: File = File(srcfile)
        val target: File = File(getMediaDir(destDirType), destFileName)
        FileUtilsLite.copyFile(src, target)
        // Unlike saveBitmap, copies are always passed to scanFile, because there is no notifyMedia
        // switch here.
        FileUtilsLite.scanFile(target.absolutePath)
    }

    override fun fileExists(dirType: MediaStoreCompat.DIR_TYPE, fileName: String): Boolean {
        return File(getMediaDir(dirType), fileName).exists()
    }

    /**
     * 为指定文件前缀的文件名过滤器
     */
    private class PrefixFileFilter(private val prefix: String) : FilenameFilter {
        override fun accept(dir: File, filename: String): Boolean {
            // Empty names are rejected. For example, with prefix "beauty_" a file named
            // "beauty_1.jpg" passes and "1_beauty.jpg" does not.
            return (!TextUtils.isEmpty(filename) && filename.startsWith(prefix))
        }
    }
}
