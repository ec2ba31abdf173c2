package com.bralefen.feeds

import com.bralefen.feeds.image.LinearImageView
import com.bralefen.feeds.live.LinearLiveView
import com.bralefen.feeds.origindelete.LinearOriginDeleteView
import com.bralefen.feeds.replay.LinearReplayView
import com.bralefen.feeds.replaycollection.LinearReplayCollectionView
import com.bralefen.feeds.text.ConstraintTextBtnView
import com.bralefen.feeds.text.LinearTextView
import com.bralefen.feeds.title.LinearDividerTitleView
import com.bralefen.feeds.video.LinearVideoView
import com.bralefen.feeds.voice.LinearVoiceView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.feeds.web.LinearWebDynamicView

/**
 * One listener for every card of a linear feed list, so a list hands the same object to each
 * card it makes.
 */
interface LinearFeedListener : LinearLiveView.Listener, LinearReplayView.Listener, LinearVideoView.Listener,
    LinearImageView.Listener, LinearWebDynamicView.Listener, LinearOriginDeleteView.Listener,
    LinearReplayCollectionView.Listener, LinearVoteView.Listener, LinearTextView.Listener,
    LinearVoiceView.Listener, LinearDividerTitleView.Listener, ConstraintTextBtnView.Listener
