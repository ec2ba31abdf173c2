package com.bralefen.h5plugin

import com.bralefen.env.AppEnvLite
import com.bralefen.statistics.EventAgentWrapper

/**
 * Counts, for the room being watched, how often the room's web page called each bridge method and how often the
 * app called back into the page; the counts are reported when the room changes, and start again.
 */
object H5PluginStatisticsManager {
    private val calls = HashMap<String, Int>()
    private val callbacks = HashMap<String, Int>()

    /** The page called a bridge method (with a callback to answer on, or none). */
    @Synchronized
    fun onCall(method: String?, callback: String?) {
        val key = method ?: return
        calls[key] = (calls[key] ?: 0) + 1
    }

    /** The app called back into the page under statKey. */
    @Synchronized
    fun report(statKey: String?) {
        val key = statKey ?: return
        callbacks[key] = (callbacks[key] ?: 0) + 1
    }

    @Synchronized
    fun onRoomChanged() {
        if (calls.isNotEmpty()) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_plugin_calls", HashMap<String, Any>(calls))
        }
        if (callbacks.isNotEmpty()) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_plugin_callbacks", HashMap<String, Any>(callbacks))
        }
        calls.clear()
        callbacks.clear()
    }
}
