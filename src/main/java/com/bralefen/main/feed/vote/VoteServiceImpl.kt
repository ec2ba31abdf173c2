/*
 * Sends vote requests, builds VoteResult from the reply's JSON, and maps server error numbers to
 * typed failures that VoteUseCase matches on.
 */
package com.bralefen.main.feed.vote

import com.engine.utils.JSONUtils
import com.bralefen.bean.feed.VoteParam
import com.bralefen.bean.feed.VoteResult
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveService

object VoteServiceImpl : LiveService<VoteResult, VoteParam>(
    url = HttpConstant.Vote.vote,
    parser = { JSONUtils.fromJson(VoteResult::class.java, it.toString()) },
    dataClass = VoteResult::class.java,
    failureFun = { _, errno, msg, _ ->
        when (errno) {
            2600 -> VotedFailure
            // msg may be null, so orEmpty keeps the carried text non-null; unlisted codes become
            // MsgFailure with a fixed fallback text when msg is empty.
            2602 -> VoteDeletedFailure(msg.orEmpty())
            2603 -> ExpiredVote
            else -> if (!msg.isNullOrEmpty()) Failure.MsgFailure(msg) else Failure.MsgFailure("服务端无响应")
        }
    }
), VoteService
