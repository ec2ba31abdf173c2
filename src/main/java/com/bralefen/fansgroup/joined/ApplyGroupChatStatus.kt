package com.bralefen.fansgroup.joined

import com.bralefen.imchat.group.ApplyGroupChatResult
import com.bralefen.kotlin.Failure

/**
 * The outcome of applying to a fans group's group chat: ApplyGroupChatSuccess or
 * ApplyGroupChatFailed.
 */
sealed class ApplyGroupChatStatus

data class ApplyGroupChatSuccess(val result: ApplyGroupChatResult) : ApplyGroupChatStatus()

data class ApplyGroupChatFailed(val failure: Failure) : ApplyGroupChatStatus()
