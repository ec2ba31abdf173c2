/*
 * Downloads a room background image into a proom_backgrounds folder under the no-media directory.
 * It first writes to "<fileName>_tmp.png", then renames the file to "<fileName>.png" on success.
 * download builds a PreDownloadFileRequest from the bean's image URL and temp path. Its listener
 * reports onDownloaded with the final File, or onDownloadFailed, and a null response file counts
 * as failure. getFilePath lets callers find the final file for a given file name.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import com.bralefen.GlobalFunctionsLite
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean
import com.bralefen.env.AppEnvLite
import com.bralefen.network.HttpError
import com.bralefen.network.Request.FileRequestListener
import com.bralefen.ppio.PreDownloadFileRequest
import java.io.File

class DownloadBackgroundTask(private val downloadListener: DownloadListener){
    interface DownloadListener {
        fun onDownloaded(file : File, background : PRoomBackgroundBean)
        fun onDownloadFailed(background : PRoomBackgroundBean)
    }

    fun download(model: PRoomBackgroundBean) {
        val listener = object : FileRequestListener<File?> {
            override fun onResponse(value: File?) {
                if (value == null) {
                    onFailure(null)
                    return
                }
                val path = model.fileName?.let { getFilePath(it) } ?: return
                val newFile = File(path)
                value.renameTo(newFile)
                downloadListener.onDownloaded(newFile, model)
            }

            override fun onAsyncResponse(value: File?) {}
            override fun onFailure(e: HttpError?) {
                downloadListener.onDownloadFailed(model)
            }
        }

        val request = PreDownloadFileRequest()
        request.setUrl(model.image)
        // fileName must be non-null here; for "abc", the file downloads to
        // proom_backgrounds/abc_tmp.png and becomes abc.png.
        request.setFilePath(buildTempPath(model.fileName!!))
        request.setListener(listener)
        request.start()
    }

    companion object {

        fun getFilePath(fileName: String): String {
            return getBackgroundDir() + fileName + ".png"
        }

        private fun getBackgroundDir(): String {
            val baseDir = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext())
            val dir = "$baseDir" + "proom_backgrounds" + File.separator
            // The folder is ensured on every path lookup, so callers need no setup step.
            GlobalFunctionsLite.ensureDirectory(dir)
            return dir
        }

        private fun buildTempPath(fileName: String): String {
            val baseDir = getBackgroundDir()
            return baseDir + fileName + "_tmp" + ".png"
        }

    }
}
