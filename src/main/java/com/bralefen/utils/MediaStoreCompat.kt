/*
 * Single entry point for saving, copying, listing and reading media files. It picks one backend at
 * class load: MediaStoreMediaApi from API 29 up, MediaStoreFileApi below. Most calls simply
 * delegate to that backend. listFileUris is the exception: it does a plain directory scan, and the
 * file backend reuses it for prefix listing.
 */
package com.bralefen.utils

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import java.io.File
import java.io.FilenameFilter
import java.io.InputStream

/**
 * @Description :文件访问公共部分
 * - AndroidQ：使用 MediaStore API
 * - AndroidQ以下：使用 File Uri
 */
object MediaStoreCompat {

    enum class DIR_TYPE {
        PICTURE,
        ALBUM,
        CAMERA,
        VIDEO,
        HJGalleryPhoto, //保存美颜参数播放器的图片
        HJGalleryVideo  //保存美颜参数播放器的视频
    }

    /**
     * Chosen once when the object initializes, so the API level check never runs again on later
     * calls.
     */
    private val mediaApi = if (Build.VERSION.SDK_INT >= 29) MediaStoreMediaApi() else MediaStoreFileApi()

    fun copyFileToDir(
        srcfile: String,
        destDirType: DIR_TYPE,
        destFileName: String
    ) {
        mediaApi.copyFileToDir(srcfile, destDirType, destFileName)
    }

    fun copyUriToFile(srcUri: Uri, destFile: File) {
        mediaApi.copyUriToFile(srcUri, destFile)
    }

    fun fileExists(dirType :DIR_TYPE, fileName: String) = mediaApi.fileExists(dirType, fileName)

    /**
     * 获取指定文件夹下所有指定前缀的文件的路径Uri
     */
    fun listUrisByPrefix(dirType: DIR_TYPE, fileNamePrefix: String) = mediaApi.listUrisByPrefix(dirType, fileNamePrefix)

    /**
     * 根据文件名过滤器获得指定文件的路径Uri
     */
    fun listFileUris(path: String, filter: FilenameFilter): List<Uri> {
        // Returns an empty list when the path does not exist, or when it is not a readable
        // directory, because listFiles then returns null.
        val result = mutableListOf<Uri>()
        val file = File(path)
        if (file.exists()) {
            val files = file.listFiles(filter) ?: return result
            for (f in files) {
                result.add(Uri.fromFile(f))
            }
        }
        return result
    }

    fun openInputStream(uri: Uri): InputStream? {
        return mediaApi.openInputStream(uri)
    }

    /**
     * 保存bitmap到文件
     */
    fun saveBitmap(
        dirType: DIR_TYPE,
        fileName: String,
        bitmap: Bitmap,
        compressFormat:Bitmap.CompressFormat,
        quality: Int,
        notifyMedia: Boolean
        ): Uri? {
        return mediaApi.saveBitmap(dirType, fileName, bitmap, compressFormat, quality, notifyMedia)
    }
}
