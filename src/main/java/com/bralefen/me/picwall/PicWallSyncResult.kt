/*
 * Outcome of a wall sync, carrying the wall details returned by the server.
 */
package com.bralefen.me.picwall

import com.bralefen.bean.WallDetail

data class PicWallSyncResult(
        val success: Boolean,
        val response: List<WallDetail>
)
