/*
 * Holds the current number, invade number and whether invading has ended.
 */
package com.bralefen.guard.dialog.yuanzheng

data class RandomExpeditionOnGongState(
    private val currentNum: Int,
    private val invadeNum: Int,
    private val endInvade: Boolean
)
