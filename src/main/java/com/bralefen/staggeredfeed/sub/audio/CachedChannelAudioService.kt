/*
 * Wraps the network channel-audio request with a one-slot cache. prepare() fetches the party
 * channel and stores the result along with the time it arrived. request() serves that stored
 * result once, if it is under 5000 ms old and has feeds; otherwise it calls the network service. A
 * cache hit is posted through ThreadUtils and then the slot is cleared, so the next call goes to
 * the network again.
 */
package com.bralefen.staggeredfeed.sub.audio

import android.os.SystemClock
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog

object CachedChannelAudioService : GetServiceE<ChannelAudioParams, FocusData> {
    private var cachedData: FocusData? = null
    private var cacheTime: Long = 0
    private val cacheTimeoutMs = 5000

    private val audioService = ChannelAudioService

    // Only a fresh, non-empty result for the party channel may be served from cache.
    private fun isCacheUsable(param: ChannelAudioParams): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the age. For example,
        // data stored at 10000 is a hit when checked at 14999 and a miss at 15000.
        val isCache = currentTime - cacheTime < cacheTimeoutMs
        LivingLog.d(
            "ChannelAudio",
            "cachedIsNull:${cachedData == null},elapsed:${currentTime - cacheTime}"
        )
        return if (cachedData == null) false else {
            isCache && param.name == TitleCategoryBean.PARTY_CATEGORY && !cachedData?.feeds.isNullOrEmpty()
        }
    }

    private fun clearCache() {
        cachedData = null
    }

    private fun deliverCache(onResult: (Either<Failure, FocusData>) -> Unit) {
        onResult(Either.Right(cachedData!!))
    }

    // Preloads the party channel so a following fetch can be answered from the cache.
    fun prepare() {
        ChannelAudioService.request(ChannelAudioParams(TitleCategoryBean.PARTY_CATEGORY)) { e ->
            e.fold({}) {
                cacheTime = SystemClock.elapsedRealtime()
                cachedData = it
            }
        }
    }

    override fun request(params: ChannelAudioParams, onResult: (Either<Failure, FocusData>) -> Unit) {
        if (isCacheUsable(params)) {
            LivingLog.d("ChannelAudio", "use Cache!")
            // Captured before clearCache runs, so the posted callback still gets the data after
            // the slot is set to null.
            val data = cachedData!!
            ThreadUtils.post { onResult(Either.Right(data)) }
            clearCache()
        } else {
            LivingLog.d("ChannelAudio", "NO Cache!")
            audioService.request(params, onResult)
        }
    }
}
