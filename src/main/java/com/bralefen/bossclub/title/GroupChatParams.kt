/*
 * Holds one group chat id, gid, as a Long with data class equality.
 */
package com.bralefen.bossclub.title

data class GroupChatParams(
    val gid: Long
)
