/*
 * Builds an apply request from GroupChatParams, using only its gid. A successful answer is wrapped
 * in GroupChatJoinSuccess, and a failure is handed on as it came.
 */
package com.bralefen.bossclub.title

import com.bralefen.imchat.group.ApplyGroupChatParams
import com.bralefen.imchat.group.ApplyGroupChatServiceImpl
import com.bralefen.imchat.group.ApplyGroupChatUseCase
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

/**
 * Applies to the boss club's group chat through the app's group-chat apply service.
 */
class JoinGroupChatUseCase : UseCase<GroupChatJoinSuccess, GroupChatParams>() {
    /**
     * One apply use case is made per instance and reused by every execute.
     */
    private val applyUseCase = ApplyGroupChatUseCase(ApplyGroupChatServiceImpl())

    override fun execute(params: GroupChatParams, onResult: (Either<Failure, GroupChatJoinSuccess>) -> Unit) {
        applyUseCase.execute(ApplyGroupChatParams(null, "boss_club", params.gid)) {
            // Only the success side is mapped; a Failure reaches onResult unchanged.
            onResult(it.map { result -> GroupChatJoinSuccess(result) })
        }
    }
}
