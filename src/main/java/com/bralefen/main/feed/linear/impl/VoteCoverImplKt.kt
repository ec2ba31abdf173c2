/*
 * Builds the linear vote card listener by pairing the header and footer listeners with a
 * VoteCoverImpl that sends vote results to content.onVoteResult.
 */
package com.bralefen.main.feed.linear.impl

import com.bralefen.feeds.mvvm.LinearFeedImplParams
import com.bralefen.feeds.mvvm.VoteCoverParams
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.main.feed.linear.LinearVoteImpl

internal fun LinearFeedImplParams<VoteCoverParams>.createVoteCoverListener(): LinearVoteView.Listener {
    return with(this) {
        LinearVoteImpl(header = createHeaderListener(header),
                       feedCover = VoteCoverImpl(content.onVoteResult),
                       footer = createFooterListener(footer))
    }
}
