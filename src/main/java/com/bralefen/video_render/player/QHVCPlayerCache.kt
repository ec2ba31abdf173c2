/*
 * Starts a local caching server for video playback when the object is first used, hands out play
 * URLs keyed by the MD5 of a resource id, and trims Gift-level cache entries down to a megabyte
 * limit. Cleanup flows from scheduleCleanup, which posts a delayed callback on the render engine's
 * worker thread, to JobWorker, which runs remove to sum Gift sizes and delete entries until the
 * excess is covered. getCachedPlayUrl counts requests above Normal level and reschedules cleanup
 * each time the count reaches the threshold. The setters change tuning values read by later calls.
 */
package com.bralefen.video_render.player

import android.os.Handler
import android.util.Log
import com.bralefen.GlobalFunctionsLite
import com.bralefen.env.AppEnvLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.utils.MD5Util
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.Utils
import com.bralefen.video_render.engine.VideoRenderEngine
import com.qihoo.videocloud.api.QHVCNet
import java.io.File
import net.qihoo.videocloud.LocalServer

object QHVCPlayerCache {

    /**
     * Bound to the worker thread's looper, so the timer fires there while the actual scan is
     * handed to JobWorker.
     */
    private val handler = Handler(VideoRenderEngine.getWorkerThread().looper)
    /**
     * Counts above-Normal play URL requests since the last reset and is read and written only in
     * getCachedPlayUrl.
     */
    private var playUrlCounter = 0

    private var cacheSize = 500
    private var playUrlThreshold = 20
    private var cleanupDelaySeconds = 5L

    /**
     * Ordinals are compared with cache entry levels (Normal=0, Gift=1), so reordering these
     * constants changes which entries get trimmed.
     */
    enum class CACHE_LEVEL {
        Normal,
        Gift
    }

    init {
        QHVCNet.setLogLevel(2)
        val cacheDir = File(
            GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()), "videocache"
        ).also { it.mkdirs() }
        val params = HashMap<String, Any>().apply {
            put("qhvc_net_param_cache_size", cacheSize)
        }
        val result = QHVCNet.startLocalServer(
            AppEnvLite.getContext(),
            cacheDir.absolutePath,
            Utils.getDeviceId(),
            "bralefen",
            params
        )
        // A failed start only logs and toasts, and init still goes on to set the size and arm
        // cleanup.
        if (!result) {
            Log.e("QHVCNet", "QHVCNet初始化失败！")
            ToastUtils.showToast(AppEnvLite.getContext(), "QHVCNet初始化失败！")
        }
        QHVCNet.setCacheSize(cacheSize)
        scheduleCleanup()
    }

    private fun onCleanupTimer() {
        submitCleanup()
    }

    private fun submitCleanup() {
        JobWorker.execute { remove() }
    }

    private var giftCacheLimitMb = 100

    private fun remove() {
        // A null list ends this run with nothing removed.
        val caches = QHVCNet.getALLCacheFileInfo() ?: return
        val giftCaches = caches.filter { it.level == CACHE_LEVEL.Gift.ordinal }
        val giftCacheSize = giftCaches.sumOf { cache ->
            val cacheInfo =
                "cache level=${cache.level} id=${cache.rid} size=${cache.fileSize}"
            LivingLog.d("QHVCPlayerCache", cacheInfo)
            cache.fileSize
        }
        // Example: 100 MB gives 104857600 bytes, and Gift entries totalling 120 MB give an excess
        // of 20 MB.
        val limitSize = giftCacheLimitMb * 1024L * 1024L
        val needRemoveGiftSize = giftCacheSize - limitSize
        LivingLog.d(
            "QHVCPlayerCache", "giftSize =$giftCacheSize " +
                    " needRemoveGiftSize=$needRemoveGiftSize"
        )
        // Zero or negative excess means Gift entries already fit, so nothing is removed.
        if (needRemoveGiftSize > 0) {
            val removeCaches = selectGiftCachesToRemove(
                caches,
                needRemoveGiftSize
            )
            QHVCNet.removeCacheFile(removeCaches.toTypedArray())
        }
    }

    /**
     * Takes Gift entries in array order until their summed size covers the excess, so the last one
     * may overshoot: with 20 MB excess and entries of 15 MB and 10 MB, both go and the remainder
     * ends at -5 MB.
     */
    private fun selectGiftCachesToRemove(
        infos: Array<LocalServer.FileCacheInfo>,
        needRemoveGiftSize: Long,
    ): ArrayList<LocalServer.FileCacheInfo> {
        var needRemoveGiftSize1 = needRemoveGiftSize
        val result = ArrayList<LocalServer.FileCacheInfo>()
        val giftInfos = infos.filter { it.level == CACHE_LEVEL.Gift.ordinal }
        for (cache in giftInfos) {
            result.add(cache)
            needRemoveGiftSize1 -= cache.fileSize
            val cacheInfo =
                "remove cache needRemoveGiftSize=$needRemoveGiftSize1 level=${cache.level} id=${cache.rid} size=${cache.fileSize}"
            LivingLog.d("QHVCPlayerCache", cacheInfo)
            if (needRemoveGiftSize1 <= 0) {
                break
            }
        }
        return result
    }

    fun scheduleCleanup() {
        // Dropping every pending callback first makes repeated calls restart the delay instead of
        // stacking timers.
        handler.removeCallbacksAndMessages(null)
        // The delay is read when posting, so a new setCleanupDelaySeconds value applies from the
        // next call.
        handler.postDelayed({ onCleanupTimer() }, cleanupDelaySeconds * 1000)
    }

    fun getCachedPlayUrl(rid: String, originUrl: String, level: Int): String {
        // Hashing rid means the same rid maps to the same cache id whatever originUrl is.
        val id = MD5Util.md5(rid)
        val newUrl = QHVCNet.getPlayUrl(id, originUrl, null, 0, null, level)
        LivingLog.d(
            "QHVCPlayerCache",
            "getPlayUrl level=$level rid=$rid id=$id url=$originUrl new=$newUrl"
        )

        // Example: with threshold 20, the 20th above-Normal call resets the counter to 0 and
        // restarts the cleanup timer.
        if (level > CACHE_LEVEL.Normal.ordinal) {
            playUrlCounter++
            if (playUrlCounter >= playUrlThreshold) {
                playUrlCounter = 0
                scheduleCleanup()
            }
        }
        return newUrl
    }

    fun setPlayUrlThreshold(v: Int) {
        playUrlThreshold = v
    }

    fun setCleanupDelaySeconds(v: Long) {
        cleanupDelaySeconds = v
    }

    /**
     * The first use of the object runs init with the default size, then this applies the new value
     * to the cache.
     */
    fun setCacheSize(v: Int) {
        cacheSize = v
        QHVCNet.setCacheSize(cacheSize)
    }

    /**
     * Takes effect at the next remove run.
     */
    fun setGiftCacheLimitMb(v: Int) {
        giftCacheLimitMb = v
    }
}
