/*
 * Fires a feed's callback once: tryMakeCallback marks the LiveFeed as done and, 5 s later,
 * requests the callback with no parameters, logging only success or failure.
 */
package com.bralefen.detail

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Params
import com.bralefen.network.LiveServiceNetX
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import org.json.JSONObject

object WatchLiveCallback {

    /**
     * The identity mapper passes the parsed JSONObject through unchanged; the result is only
     * logged.
     */
    private fun requestCallback(callback: String) {
        LiveServiceNetX<JSONObject, NoParams>(
            callback,
            { jsonObject: JSONObject -> jsonObject },
            JSONObject::class.java
        ).request(NoParams) { either ->
            either.fold({ failure ->
                LivingLog.error("WatchLiveCallback", "callback:$callback failed,failure:$failure")
            }, { jsonObject ->
                LivingLog.debug("WatchLiveCallback", "callback:$callback successed,jsonObject:$jsonObject")
            })
        }
    }


    fun tryMakeCallback(liveFeed: LiveFeed?) {
        LivingLog.debug(
            "WatchLiveCallback",
            "tryMakeCallback() called with: liveFeed = ${liveFeed?.relateid} callback:${liveFeed?.callback},isCallbackDone:${liveFeed?.isCallbackDone}"
        )
        liveFeed ?: return
        if (liveFeed.isCallbackDone) return
        val callback = liveFeed.callback
        if (callback.isNullOrEmpty()) return
        // Set before the delayed request, so repeated calls schedule nothing more, even if the
        // request later fails.
        liveFeed.isCallbackDone = true
        ThreadUtils.postDelayed({ requestCallback(callback) }, 5000)
    }

    /**
     * Empty parameter object for requests that need none.
     */
    object NoParams : Params()
}
