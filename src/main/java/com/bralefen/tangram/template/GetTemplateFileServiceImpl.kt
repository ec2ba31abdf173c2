/*
 * Downloads a template file from a URL into the tangram directory and reports the result through
 * an Either callback. One DownloadManager is set up when the object is first used, with
 * TemplateManager.tangramDir as its download folder, so first use also makes sure that folder
 * exists. Any failure, and a success that delivers no file, is reported as
 * Failure.NetworkConnection.
 */
package com.bralefen.tangram.template

import com.galderel.http.download.DownloadConfiguration
import com.galderel.http.download.DownloadManager
import com.galderel.http.download.FileDownloadTask
import com.galderel.http.download.listener.OnDownloadingListener
import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE

import java.io.File

object GetTemplateFileServiceImpl: GetServiceE<String, File> {
    private val downloadManager: DownloadManager
    init {
        val configuration = DownloadConfiguration.Builder(AppEnvLite.getContext())
            .setDownloadDir(File(TemplateManager.tangramDir))
            .build()
        downloadManager = DownloadManager().apply {
            initConfiguration(configuration)
        }
    }

    override fun request(params: String, onResult: (Either<Failure, File>) -> Unit) {
        // The URL string fills both string arguments of startDownload.
        downloadManager.startDownload(
            3,
            params,
            params,
            10,
            object : OnDownloadingListener {
                override fun onDownloadFailed(fileDownloadTask: FileDownloadTask?, code: Int, msg: String?) {
                    onResult(Either.Left(Failure.NetworkConnection()))
                }

                override fun onDownloadSucceed(fileDownloadTask: FileDownloadTask?, file: File?) {
                    onResult(file?.let { Either.Right(it) } ?: Either.Left(Failure.NetworkConnection()))
                }

            })
    }
}
