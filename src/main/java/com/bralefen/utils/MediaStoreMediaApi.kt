/*
 * Saves, copies, lists and looks up images and videos through Android's MediaStore, placing each
 * item in a folder under DCIM that is chosen by a MediaStoreCompat.DIR_TYPE. The public overrides
 * first turn the dir type into a relative folder with getMediaDir and then call private helpers.
 * createMediaUri inserts a new row and returns its content URI, which copyFileToMediaStore or
 * compressBitmapToUri then fills through an output stream. queryMediaUri and listDirImageFiles
 * find rows again by matching RELATIVE_PATH and DISPLAY_NAME. Every provider call goes through the
 * context returned by AppEnvLite.
 */
package com.bralefen.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.engine.logfile.LogManagerLite
import com.bralefen.env.AppEnvLite
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

/**
 * The class requires API 29 because it reads and writes RELATIVE_PATH, which MediaStore only
 * accepts from that level on.
 */
@RequiresApi(Build.VERSION_CODES.Q)
class MediaStoreMediaApi : MediaStoreBaseApi {
    /**
     * The caller owns the returned stream and must close it.
     */
    override fun openInputStream(uri: Uri): InputStream? {
        return AppEnvLite.getContext().contentResolver.openInputStream(uri);
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun listUrisByPrefix(dirType: MediaStoreCompat.DIR_TYPE, fileNamePrefix: String): List<Uri> {
        // Only the three image dir types can be listed; CAMERA, the video types and any other type
        // throw NotImplementedError instead of returning an empty list.
        return when (dirType) {
            MediaStoreCompat.DIR_TYPE.PICTURE,
            MediaStoreCompat.DIR_TYPE.ALBUM,
            MediaStoreCompat.DIR_TYPE.HJGalleryPhoto ->
                listDirImageFiles(getMediaDir(dirType), fileNamePrefix)
            else -> {
                throw NotImplementedError("dirType=${dirType}")
            }
        }
    }

    override fun saveBitmap(
        dirType: MediaStoreCompat.DIR_TYPE,
        fileName: String,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        overwrite: Boolean
    ): Uri? {
        // The extension of fileName, not compressFormat, picks the MIME type and collection in
        // createMediaUri. The result is the new item's URI, or null when the insert or the
        // compression fails.
        return saveBitmapToMediaStore(getMediaDir(dirType), fileName, bitmap, compressFormat, quality)
    }

    override fun copyUriToFile(srcUri: Uri, destFile: File) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // Errors are caught and logged but not rethrown, so the caller gets no signal that a
            // copy failed.
            inputStream = AppEnvLite.getContext().contentResolver.openInputStream(srcUri)
            outputStream = destFile.outputStream()
            copyStream(outputStream, inputStream)
        } catch (e: Throwable) {
            LivingLog.error("MediaStoreCompat", "copyMedia2File $srcUri $destFile", e)
            LogManagerLite.getInstance().logException("MediaStoreCompat", e)
        } finally {
            // Each stream is null if opening it threw, which is why both closes use safe calls.
            inputStream?.close()
            outputStream?.close()
        }
    }

    override fun copyFileToDir(srcFile: String, destDirType: MediaStoreCompat.DIR_TYPE, destFileName: String) {
        copyFileToMediaStore(srcFile, getMediaDir(destDirType), destFileName)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun fileExists(dirType: MediaStoreCompat.DIR_TYPE, fileName: String): Boolean {
        // Existence means a row with this exact folder and display name; a name with an
        // unsupported extension throws from queryMediaUri instead of returning false.
        val uri = queryMediaUri(getMediaDir(dirType), fileName)
        return uri != null
    }


    private fun copyFileToMediaStore(srcPath: String, destDir: String, destFileName: String) {
        // Below API 29 the method returns without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var mediaUri: Uri? = null
        try {
            LivingLog.debug("MediaStoreCompat", "copyFileWithMediaApi $srcPath -> $destDir/$destFileName")
            // If the insert yields no URI, the method returns early with nothing copied; the
            // finally block still runs.
            val contentValue = createMediaUri(AppEnvLite.getContext(), destDir, destFileName) ?: return
            // Keeping the URI here lets the catch block delete the new row when a later step
            // throws, so a failed copy does not leave an empty or partial item behind.
            mediaUri = contentValue
            LivingLog.debug("MediaStoreCompat", "copyFileWithMediaApi $contentValue")
            outputStream = AppEnvLite.getContext().contentResolver.openOutputStream(contentValue)
            inputStream = File(srcPath).inputStream()
            copyStream(outputStream, inputStream)
        } catch (e: Throwable) {
            LivingLog.error("MediaStoreCompat", "copyFileWithMediaApi $srcPath $destDir/$destFileName", e)
            LogManagerLite.getInstance().logException("MediaStoreCompat", e)
            mediaUri?.let { AppEnvLite.getContext().contentResolver.delete(it, null, null) }
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

    private fun copyStream(output: OutputStream?, inputStream: InputStream?) {
        val bos = DataOutputStream(output)
        val bis = DataInputStream(inputStream)
        // The buffer holds 200 * 1024 = 204,800 bytes; each pass writes exactly the count just
        // read and stops when read returns -1 at end of stream.
        val b = ByteArray(200 * 1024)
        var read = bis.read(b)
        while (read != -1) {
            bos.write(b, 0, read)
            read = bis.read(b)
        }
        // A null output would already have thrown inside write, and the callers catch that
        // exception.
        output!!.flush()

    }


    @RequiresApi(Build.VERSION_CODES.Q)
    private fun createMediaUri(context: Context, dir: String, fileName: String): Uri? {
        val contentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            // The display name is also stored as the description.
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName)
        }
        // The extension is lowercased, so "Photo.JPG" gives "jpg" and is stored as image/jpeg in
        // the images collection; any other extension, such as gif, throws NotImplementedError.
        val ext = File(fileName).extension.lowercase(Locale.getDefault())
        LivingLog.debug("MediaStoreCompat", "createFile $dir/$fileName ext=$ext")

        val uri = when (ext) {
            "png" -> {
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            "jpg", "jpeg" -> {
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            "mp4" -> {
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            else -> {
                throw NotImplementedError("not support file extension $fileName");
            }
        }
        // The relative path is DCIM plus the mapped folder; for example, CAMERA is stored under
        // "DCIM/Camera".
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + dir)
        // insert returns null when the provider rejects the row, and callers treat null as
        // failure.
        val contentValue = contentResolver.insert(uri, contentValues)
        LivingLog.debug("MediaStoreCompat", "createFile $dir/$fileName -> $contentValue  -- $contentValues")
        return contentValue
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun queryMediaUri(dir: String, fileName: String): Uri? {
        val ext = File(fileName).extension.lowercase(Locale.getDefault())
        // These arguments fill the two placeholders in order. The path keeps a trailing separator,
        // which is the form the row's RELATIVE_PATH is compared against.
        val selectionArgs = arrayOf("${Environment.DIRECTORY_DCIM}/${dir}/", fileName)

        // The accepted extensions and collections are the same as in createMediaUri, so an item
        // inserted there can be queried here.
        val contentUri: Uri = when (ext) {
            "jpg", "png", "jpeg" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "mp4" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> {
                throw NotImplementedError("unknow file ext=$ext $fileName");
            }
        }
        val selection = "(${MediaStore.MediaColumns.RELATIVE_PATH} = ?) AND " +
                "(${MediaStore.MediaColumns.DISPLAY_NAME}=?)"
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.DISPLAY_NAME
        )

        val cursor = AppEnvLite.getContext().contentResolver.query(contentUri, projection, selection, selectionArgs, null)
        // Only the first matching row is used; no sort order is given, so if several items share
        // the same folder and name, the provider's order decides which one is returned.
        if (cursor != null && cursor.moveToNext()) {
            // Index 0 is _ID because it comes first in the projection; indexes 1 and 2 in the log
            // line are the path and the name.
            val idIndex = 0
            val id = cursor.getLong(idIndex)
            val contentUri = ContentUris.withAppendedId(contentUri, id)
            LivingLog.debug("MediaStoreCompat",
                "queryMediaUri $dir/$fileName = $contentUri" +
                        "  path=${cursor.getString(1)} name=${cursor.getString(2)}")
            cursor.close()
            return contentUri
        }
        cursor?.close()

        return null
    }


    /**
     * CAMERA maps straight to "Camera", and the other types nest under
     * FileUtilsLite.FOLDER_PICTURE; for example, ALBUM becomes FOLDER_PICTURE/FOLDER_ALBUM. Types
     * not listed here throw.
     */
    private fun getMediaDir(type: MediaStoreCompat.DIR_TYPE): String {
        return when (type) {
            MediaStoreCompat.DIR_TYPE.PICTURE -> FileUtilsLite.FOLDER_PICTURE
            MediaStoreCompat.DIR_TYPE.ALBUM -> FileUtilsLite.FOLDER_PICTURE + File.separator + FileUtilsLite.FOLDER_ALBUM
            MediaStoreCompat.DIR_TYPE.CAMERA -> "Camera"
            MediaStoreCompat.DIR_TYPE.VIDEO -> FileUtilsLite.FOLDER_PICTURE + File.separator + FileUtilsLite.FOLDER_VIDEO
            MediaStoreCompat.DIR_TYPE.HJGalleryPhoto -> FileUtilsLite.FOLDER_PICTURE + File.separator + "HJGallery" + File.separator + "photo"
            MediaStoreCompat.DIR_TYPE.HJGalleryVideo -> FileUtilsLite.FOLDER_PICTURE + File.separator + "HJGallery" + File.separator + "video"
            else -> throw NotImplementedError("getMediaDir dirtype=${type} ")
        }
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    private fun listDirImageFiles(dir: String, prefix: String): List<Uri> {
        val imageList = mutableListOf<Uri>()

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
        )

        // 查询指定目录的所有图片
        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ? AND ${MediaStore.MediaColumns.RELATIVE_PATH}=?"
        // Appending % makes LIKE a starts-with match on the name, and any % or _ inside prefix
        // also acts as a wildcard. The path must match exactly, so files in subfolders are not
        // returned.
        val selectionArgs = arrayOf("${prefix}%", "${Environment.DIRECTORY_DCIM}/${dir}/")

        val cursor = AppEnvLite.getContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )

        // use closes the cursor even if the loop throws; a null cursor leaves the list empty.
        cursor?.use {
            val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val nameColum = it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            LivingLog.info(
                "MediaStoreCompat",
                "Found ${cursor.count} images"
            )
            while (it.moveToNext()) {
                val id = it.getLong(idColumn)
                // Despite its name, this holds the display name and is only logged.
                val contentUri = it.getString(nameColum)
                // Each URI is built from the images collection, the same collection that was
                // queried, so the ids match.
                val imageUri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                imageList.add(imageUri)
                LivingLog.debug(
                    "MediaStoreCompat",
                    "listDirImageFilesWithMediaApi $contentUri -- $imageUri"
                )
            }
        }

        return imageList
    }

    private fun compressBitmapToUri(
        context: Context,
        uri: Uri,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Boolean {
        // Below API 29 this returns false, so saveBitmapToMediaStore returns null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }
        var os: OutputStream? = null
        try {
            // 获取ContentResolver对象
            val contentResolver = context.contentResolver

            // 打开指定URI的输出流
            os = contentResolver.openOutputStream(uri)

            // 将Bitmap压缩到输出流中
            if (!bitmap.compress(format, quality, os)) {
                // When compress reports failure, the method returns false and the finally block
                // still closes the stream.
                return false
            }

            // 刷新输出流并关闭
            os!!.flush()
            return true
        } catch (e: Exception) {
            // Exceptions are logged and turned into false instead of being rethrown.
            e.printStackTrace()
            LogManagerLite.getInstance().logException("MediaStoreCompat", e)
            return false
        } finally {
            os?.close()
        }
    }

    private fun saveBitmapToMediaStore(
        dir: String,
        fileName: String,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int
    ): Uri? {
        // The row must exist before there is a URI to write into, so the insert comes first; the
        // URI is returned only if both the insert and the compression succeed.
        val uri = createMediaUri(AppEnvLite.getContext(), dir, fileName)
        if (uri != null) {
            val success = compressBitmapToUri(AppEnvLite.getContext(), uri, bitmap, format, quality)
            if (success) {
                return uri
            }
        }
        return null
    }
}
