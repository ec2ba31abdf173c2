package com.bralefen.fansgroup.chat

/**
 * A fans group's group chat: its id and its state for the user, as the server gives it (1: the
 * chat is open, 2: the user may enter it, 3: the user has applied and waits), and the chat's name
 * and avatar.
 */
data class GroupChat(val groupId: Long, val status: Int, val name: String = "", val avatar: String = "")
