package com.bralefen.voice

import android.os.Handler
import android.os.Looper
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.MD5Util
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Fetches voice clips (voice signatures, voice feeds) into the app's cache, one file per url,
 * and reports the result on the main thread.
 */
class VoiceDealingManager {

    interface AudioLoadListener {
        fun onLoadStart()

        /** id is the caller's tag for the request; url is the clip asked for. */
        fun onLoadResult(success: Boolean, id: Int, url: String?, localPath: String?)
    }

    private var listener: AudioLoadListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setAudioLoadListener(listener: AudioLoadListener?) {
        this.listener = listener
    }

    fun download(id: Int, url: String?, localPath: String?) {
        if (url.isNullOrEmpty() || localPath.isNullOrEmpty()) {
            listener?.onLoadResult(false, id, url, localPath)
            return
        }
        listener?.onLoadStart()
        Thread {
            val success = try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        false
                    } else {
                        val file = File(localPath)
                        file.parentFile?.mkdirs()
                        val part = File("$localPath.part")
                        part.outputStream().use { out -> body.byteStream().copyTo(out) }
                        part.renameTo(file)
                    }
                }
            } catch (e: Exception) {
                false
            }
            mainHandler.post { listener?.onLoadResult(success, id, url, if (success) localPath else null) }
        }.start()
    }

    fun downloadAudio(id: Int, url: String?, localPath: String?) {
        download(id, url, localPath)
    }

    companion object {
        private val client = OkHttpClient()

        /** Where the clip of url is kept: the cache's voice folder, named by the url's MD5. */
        @JvmStatic
        fun getLocalPath(url: String?): String {
            val dir = File(AppEnvLite.getContext().cacheDir, "voice")
            return File(dir, MD5Util.md5(url ?: "")).absolutePath
        }

        @JvmStatic
        fun getLocalAudioPath(url: String?): String = getLocalPath(url)
    }
}
