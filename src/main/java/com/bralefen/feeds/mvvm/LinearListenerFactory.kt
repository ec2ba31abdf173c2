package com.bralefen.feeds.mvvm

import com.bralefen.feeds.image.LinearImageView
import com.bralefen.feeds.live.LinearLiveView
import com.bralefen.feeds.origindelete.LinearOriginDeleteView
import com.bralefen.feeds.replay.LinearReplayView
import com.bralefen.feeds.text.LinearTextView
import com.bralefen.feeds.video.LinearVideoView
import com.bralefen.feeds.voice.LinearVoiceView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.feeds.web.LinearWebDynamicView

/**
 * Hands a linear feed list the listener of one card kind, built from the list's params by the
 * implementation the app registers at start (initConfigFeeds); before that, create gives null
 * and the cards get no listener.
 */
open class LinearListenerFactory<C, L> {
    private var impl: ((LinearFeedImplParams<C>) -> L)? = null

    fun register(impl: (LinearFeedImplParams<C>) -> L) {
        this.impl = impl
    }

    fun create(params: LinearFeedImplParams<C>): L? = impl?.invoke(params)
}

object LinearLiveListenerFactory : LinearListenerFactory<Unit, LinearLiveView.Listener>()

object LinearReplayListenerFactory : LinearListenerFactory<ReplayCoverParams, LinearReplayView.Listener>()

object LinearVideoListenerFactory : LinearListenerFactory<VideoCoverParams, LinearVideoView.Listener>()

object LinearImageListenerFactory : LinearListenerFactory<ImageCoverParams, LinearImageView.Listener>()

object LinearWebListenerFactory : LinearListenerFactory<WebCoverParams, LinearWebDynamicView.Listener>()

object LinearDeleteListenerFactory : LinearListenerFactory<Unit, LinearOriginDeleteView.Listener>()

object LinearVoteFactory : LinearListenerFactory<VoteCoverParams, LinearVoteView.Listener>()

object LinearTextFactory : LinearListenerFactory<TextCoverParams, LinearTextView.Listener>()

object LinearVoiceFactory : LinearListenerFactory<VoiceCoverParams, LinearVoiceView.Listener>()
