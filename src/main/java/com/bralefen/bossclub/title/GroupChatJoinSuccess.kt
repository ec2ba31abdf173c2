package com.bralefen.bossclub.title

import com.bralefen.imchat.group.ApplyGroupChatResult

/**
 * Wraps an apply result; isJoined is true only when joinCheck equals
 * ApplyGroupChatResult.joinCheckReject.
 */
class GroupChatJoinSuccess (result: ApplyGroupChatResult) {
    val isJoined = result.joinCheck == ApplyGroupChatResult.joinCheckReject
}
