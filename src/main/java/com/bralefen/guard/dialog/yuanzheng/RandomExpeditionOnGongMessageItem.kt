/*
 * Holds one message record with a level, message text, display time and a private timestamp
 * string.
 */
package com.bralefen.guard.dialog.yuanzheng

data class RandomExpeditionOnGongMessageItem(val level: Int,
                                             val message: String,
                                             val time: String,
                                             private val timestamp: String


)
