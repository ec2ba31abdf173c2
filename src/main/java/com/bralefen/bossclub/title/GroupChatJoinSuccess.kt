package com.bralefen.bossclub.title

import com.bralefen.imchat.group.ApplyGroupChatResult

/**
 * Wraps an apply result; isJoined is true only when joinCheck equals
 * ApplyGroupChatResult.JOIN_CHECK_REJECT.
 */
class GroupChatJoinSuccess (result: ApplyGroupChatResult) {
    val isJoined = result.joinCheck == ApplyGroupChatResult.JOIN_CHECK_REJECT
}
