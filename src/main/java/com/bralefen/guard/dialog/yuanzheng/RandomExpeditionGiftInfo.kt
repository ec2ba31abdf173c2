/*
 * Holds the name, icon, price text and message for one expedition gift.
 */
package com.bralefen.guard.dialog.yuanzheng

data class RandomExpeditionGiftInfo(val name: String, val icon: String, val price: String, val message: String)
