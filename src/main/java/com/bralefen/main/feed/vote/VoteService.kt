package com.bralefen.main.feed.vote

import com.bralefen.bean.feed.VoteParam
import com.bralefen.bean.feed.VoteResult
import com.bralefen.kotlin.GetServiceE

/**
 * Casts a vote (VoteParam's options on its vote) and answers the vote's new state.
 */
interface VoteService : GetServiceE<VoteParam, VoteResult>
