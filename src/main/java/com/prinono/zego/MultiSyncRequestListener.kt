/*
 * Base for sync response listeners that adds a stop flag, which handlers check to drop late
 * responses.
 */
package com.prinono.zego

import com.bralefen.network.Request.JsonAsyncRequestListener
import org.json.JSONObject

abstract class MultiSyncRequestListener : JsonAsyncRequestListener {
    private var stopped = false

    fun stop() {
        stopped = true
    }

    fun isStopped(): Boolean {
        return stopped
    }

    override fun onResponse(response: JSONObject?) {
    }
}
