/*
 * Holds one message entry for the list: time, message text and level.
 */
package com.bralefen.guard.dialog.yuanzheng

data class OnGongItemData(val time: String, val message: String, val level: Int)
