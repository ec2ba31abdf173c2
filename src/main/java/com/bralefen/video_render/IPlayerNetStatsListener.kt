/*
 * One callback carries a player's statistics by handle, with the picture size and decoder name.
 */
package com.bralefen.video_render

/**
 * A player's network and decode statistics.
 */
interface IPlayerNetStatsListener {
    fun onPlayerNetStats(
        handle: Int, dvbps: Long, dabps: Long, dvfps: Long, dafps: Long, fps: Long, bitrate: Long,
        param1: Long, param2: Long, param3: Long, width: Int, height: Int, decode: String
    )
}
