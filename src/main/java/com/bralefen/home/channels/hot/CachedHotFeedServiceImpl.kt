/*
 * Keeps one prefetched "live" feed result for a short time so the next matching request can be
 * answered without calling HotFeedServiceImpl again. prepare fetches the result and stores it with
 * a timestamp, and request checks it before falling through to the network service. A cached
 * result is handed out once: request clears it right after posting the delivery, so the following
 * call goes to the network.
 */
package com.bralefen.home.channels.hot

import android.os.SystemClock
import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog

object CachedHotFeedServiceImpl : HotFeedService {

    private val hotFeedService = HotFeedServiceImpl
    /**
     * elapsedRealtime of the last successful prepare; it is only set together with
     * cachedFocusData.
     */
    private var cacheTime = 0L
    private var cachedFocusData: FocusData? = null

    private const val CACHE_TTL = 5000 //5秒

    private fun isCacheValid(params: HotFeedServiceParams): Boolean {
        val currentElapsed = SystemClock.elapsedRealtime()
        val elapsed = currentElapsed - cacheTime
        LivingLog.log("HotUseCase", "cachedIsNull:${cachedFocusData == null},elapsed:$elapsed")
        if (cachedFocusData == null) return false
        // Example: prepare finishes at 10,000 ms; a "live" request at 13,000 ms has elapsed 3,000
        // and is served from cache, but one at 15,000 ms has elapsed 5,000, which is not below
        // CACHE_TTL, so it goes to the network. Other names and empty feed lists always miss, and
        // a miss leaves the cache in place.
        return elapsed < CACHE_TTL && params.name == "live" && cachedFocusData?.feeds?.isNotEmpty() ?: false
    }

    private fun clearCache() {
        cachedFocusData = null
    }

    private fun deliverCache(focusData: FocusData, onResult: (Either<Failure, FocusData>) -> Unit) {
        onResult.invoke(Either.Right(focusData))
    }

    override fun request(params: HotFeedServiceParams, onResult: (Either<Failure, FocusData>) -> Unit) {
        if (isCacheValid(params)) {
            LivingLog.log("HotUseCase", "use Cache!")
            // Taken now: the cache is cleared below, before the posted delivery runs.
            val focusData = cachedFocusData!!
            ThreadUtils.post {
                deliverCache(focusData, onResult)
            }
            // Clearing makes the cache single-use; a second request inside the TTL finds null and
            // fetches fresh data.
            clearCache()
            return
        }
        LivingLog.log("HotUseCase", "NO Cache!")
        return hotFeedService.request(params, onResult)
    }

    fun prepare() {
        LivingLog.log("HotUseCase", "prepare")
        val params = HotFeedParams(name = "live", isRefresh = true)
        hotFeedService.request(params.toServiceParams()) {
            it.fold(
                    {
                        // A failed prefetch only logs and leaves whatever was cached before
                        // unchanged.
                        LivingLog.log("HotUseCase", "failed!$it")

                    },
                    { focusData: FocusData ->
                        cacheTime = SystemClock.elapsedRealtime()
                        cachedFocusData = focusData
                    }
            )
        }
    }
}
