package com.bralefen.feeds

import com.bralefen.feeds.image.LinearImageView
import com.bralefen.feeds.live.LinearLiveView
import com.bralefen.feeds.origindelete.LinearOriginDeleteView
import com.bralefen.feeds.replay.LinearReplayView
import com.bralefen.feeds.replaycollection.LinearReplayCollectionView
import com.bralefen.feeds.text.LinearTextView
import com.bralefen.feeds.video.LinearVideoView
import com.bralefen.feeds.voice.LinearVoiceView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.feeds.web.LinearWebDynamicView

/**
 * The listeners a linear feed list gives its cards, one per card kind; FeedsAdapterUtils sets
 * each on the cards it makes. A kind without one gets none.
 */
class LinearFeedListenerWrapper(
    val liveListener: LinearLiveView.Listener? = null,
    val replayListener: LinearReplayView.Listener? = null,
    val videoListener: LinearVideoView.Listener? = null,
    val imageListener: LinearImageView.Listener? = null,
    val webDynamicListener: LinearWebDynamicView.Listener? = null,
    val originDeleteListener: LinearOriginDeleteView.Listener? = null,
    val replayCollectionListener: LinearReplayCollectionView.Listener? = null,
    val voteListener: LinearVoteView.Listener? = null,
    val textListener: LinearTextView.Listener? = null,
    val voiceListener: LinearVoiceView.Listener? = null
)
