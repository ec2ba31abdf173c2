/*
 * Input for one wall sync: the items to send plus random-cover flags.
 */
package com.bralefen.me.picwall

data class PicWallSyncParams(
        val picWallItem: List<PicWallItem>,
        val isRandom: Boolean,
        val checkedAll: Boolean
)
