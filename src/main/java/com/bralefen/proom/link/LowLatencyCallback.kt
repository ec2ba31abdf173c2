package com.bralefen.proom.link

/**
 * onLowLatencyJoined reports the low-latency join with the room's live id; onLowLatencyLeft takes no arguments.
 */
interface LowLatencyCallback {
    fun onLowLatencyJoined(joined: Boolean, liveId: String?)
    fun onLowLatencyLeft()
}
