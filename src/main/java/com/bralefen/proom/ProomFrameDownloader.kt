/*
 * Serves frame animations by url to any number of callers. download answers from the decoded
 * cache, joins a download already running for the same url, or starts a new one. When a download
 * ends, finish hands its result to every waiting listener at once through the main-thread handler,
 * and keeps successful results in a cache of at most 20. The two maps are touched only under the
 * instance's lock, while downloading and decoding happen outside it.
 */
package com.bralefen.proom

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.FileUtilsLite
import com.galderel.http.download.FileDownloadTask
import com.galderel.http.download.PreDownloadManager
import com.galderel.http.download.PreDownloadPriority
import com.galderel.http.download.listener.OnDownloadingListener
import org.json.JSONObject
import java.io.File

/**
 * Downloads the frame animations of avatar frames, key-frame widgets and gold borders, and decodes
 * them once per url. A frame package is a zip of the frame images, played in the order of their
 * names, with an optional config.json: {"duration": ms a frame, "repeat": rounds a play,
 * "interval": seconds between plays, "showStatic": whether the static frame shows under it}. A url
 * that is not a zip is taken as a single frame. Listeners are told on the main thread.
 */
class ProomFrameDownloader private constructor() {

    /** What to download, and the size (in pixels, 0 for any) the frames are decoded for. */
    class FrameDownloadInfo(val width: Int, val height: Int, val url: String?, val avatarFrame: Boolean)

    class ProomFrameInfo(
        val url: String,
        val frames: List<Bitmap>?,
        val frameDuration: Int,
        val repeatCount: Int,
        val interval: Int,
        val showStatic: Boolean
    ) {
        /** A new looping drawable over the decoded frames for one view, or null without frames. */
        fun createAnimationDrawable(): AnimationDrawable? {
            // The frames are shared by every drawable made here. Each drawable shows each frame
            // for frameDuration ms and loops without end; repeatCount and interval are not applied
            // here.
            val list = frames
            if (list.isNullOrEmpty()) {
                return null
            }
            val drawable = AnimationDrawable()
            for (bitmap in list) {
                drawable.addFrame(BitmapDrawable(AppEnvLite.getContext().resources, bitmap), frameDuration)
            }
            drawable.isOneShot = false
            return drawable
        }
    }

    interface ProomFrameDownloaderListern {
        fun onDownloaded(frameInfo: ProomFrameInfo)

        fun onFailed()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Insertion-ordered, so the entry removed on overflow is the one added longest ago, whether or
     * not it was used since.
     */
    private val decoded = LinkedHashMap<String, ProomFrameInfo>()
    /**
     * Urls that have a download running, each with the listeners to tell when it ends. A url is in
     * at most one of the two maps at a time.
     */
    private val waiting = HashMap<String, MutableList<ProomFrameDownloaderListern>>()

    fun download(info: FrameDownloadInfo, listener: ProomFrameDownloaderListern?) {
        val url = info.url
        // Even this early failure reaches the listener through the main handler, like every other
        // answer.
        if (url.isNullOrEmpty()) {
            listener?.let { mainHandler.post { it.onFailed() } }
            return
        }
        synchronized(this) {
            // A cached url is answered at once, but still through the handler. The cache key is
            // the url alone, so the frames keep the size asked for by the request that decoded
            // them.
            decoded[url]?.let { frameInfo ->
                listener?.let { mainHandler.post { it.onDownloaded(frameInfo) } }
                return
            }
            val list = waiting[url]
            if (list != null) {
                // A second request while a download is running only waits for it; no second
                // download starts.
                listener?.let { list.add(it) }
                return
            }
            // The entry is made even when there is no listener, so later requests still join this
            // download.
            waiting[url] = mutableListOf<ProomFrameDownloaderListern>().also { l -> listener?.let { l.add(it) } }
        }
        val dir = File(FileUtilsLite.getAppCacheDir(), "proom_frames")
        // The file name comes from the url's hash and length: a 40-character url whose hash is
        // 1a2b in hex gets "1a2b_40".
        val name = Integer.toHexString(url.hashCode()) + "_" + url.length
        PreDownloadManager.getInstance().enqueueDownloadToPath(url, dir.absolutePath, name, url, 0,
            PreDownloadPriority.dyloadDelay, PreDownloadPriority.limitSpeed, object : OnDownloadingListener {
                override fun onDownloadSucceed(task: FileDownloadTask?, file: File?) {
                    val frameInfo = if (file != null && file.exists()) decode(url, file, info) else null
                    // Success and failure both go through finish, which clears the waiting entry.
                    // Failures are not cached, so a later request downloads again.
                    finish(url, frameInfo)
                }

                override fun onDownloadFailed(task: FileDownloadTask?, code: Int, message: String?) {
                    finish(url, null)
                }
            }, null, "proom_frame")
    }

    private fun finish(url: String, frameInfo: ProomFrameInfo?) {
        val listeners: List<ProomFrameDownloaderListern>
        synchronized(this) {
            // Listeners are taken out under the lock and told after it, on the main thread.
            listeners = waiting.remove(url) ?: emptyList()
            if (frameInfo != null) {
                decoded[url] = frameInfo
                if (decoded.size > MAX_KEPT) {
                    // A 21st entry pushes out the first key in insertion order, leaving 20.
                    decoded.remove(decoded.keys.first())
                }
            }
        }
        mainHandler.post {
            for (l in listeners) {
                if (frameInfo != null) l.onDownloaded(frameInfo) else l.onFailed()
            }
        }
    }

    private fun decode(url: String, file: File, info: FrameDownloadInfo): ProomFrameInfo? {
        val unzipDir = File(file.parentFile, file.name + "_frames")
        // Old unzipped frames are removed first, so a new package's images do not mix with a
        // previous one's.
        FileUtilsLite.deleteDir(unzipDir.absolutePath)
        val images: List<File>
        var config = JSONObject()
        if (FileUtilsLite.unzip(file.absolutePath, unzipDir.absolutePath)) {
            val all = unzipDir.walkTopDown().filter { it.isFile }.toList()
            all.firstOrNull { it.name == "config.json" }?.let {
                config = try { JSONObject(it.readText()) } catch (e: Exception) { JSONObject() }
            }
            // Files are sorted by name alone, as strings, so "10.png" comes before "2.png". Files
            // in subfolders are ordered together with the rest, by name.
            images = all.filter { it.name != "config.json" }.sortedBy { it.name }
        } else {
            // A download that does not unzip is decoded as a single frame.
            images = listOf(file)
        }
        // Files that do not decode as images are dropped; if none are left, the url counts as
        // failed.
        val frames = images.mapNotNull { decodeBitmap(it, info.width, info.height) }
        if (frames.isEmpty()) {
            return null
        }
        // Config values are bounded: duration and repeat are at least 1, and interval is at least
        // 0. A missing showStatic defaults to whether the request was for an avatar frame.
        return ProomFrameInfo(
            url,
            frames,
            config.optInt("duration", DEFAULT_FRAME_MS).coerceAtLeast(1),
            config.optInt("repeat", 1).coerceAtLeast(1),
            config.optInt("interval", 0).coerceAtLeast(0),
            config.optBoolean("showStatic", info.avatarFrame)
        )
    }

    private fun decodeBitmap(file: File, width: Int, height: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        // Finds the largest power of two that keeps both sides at or above the asked size. A
        // 400x400 image asked at 100x100 goes 1, 2, 4 and stops before 8 (400/8 = 50 < 100), so it
        // decodes at 100x100. A width or height of 0 decodes at full size.
        var sample = 1
        if (width > 0 && height > 0) {
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2
            }
        }
        return BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    companion object {
        private const val MAX_KEPT = 20
        private const val DEFAULT_FRAME_MS = 100
        private val instance = ProomFrameDownloader()

        @JvmStatic
        fun getInstance(): ProomFrameDownloader = instance
    }
}
