/*
 * Wraps a single author string as parameters.
 */
package com.bralefen.guard.dialog.yuanzheng

data class RandomExpeditionOnGongParams(
    val author: String
)
