@file:JvmName("LinearImplKt")

package com.bralefen.main.feed.linear.impl

import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.feeds.footer.LinearFooterView
import com.bralefen.feeds.header.LinearHeaderView
import com.bralefen.feeds.image.LinearImageView
import com.bralefen.feeds.live.LinearLiveView
import com.bralefen.feeds.mvvm.ImageCoverParams
import com.bralefen.feeds.mvvm.LinearFeedImplParams
import com.bralefen.feeds.mvvm.ReplayCoverParams
import com.bralefen.feeds.mvvm.TextCoverParams
import com.bralefen.feeds.mvvm.VideoCoverParams
import com.bralefen.feeds.mvvm.VoiceCoverParams
import com.bralefen.feeds.mvvm.VoteCoverParams
import com.bralefen.feeds.mvvm.WebCoverParams
import com.bralefen.feeds.origindelete.LinearOriginDeleteView
import com.bralefen.feeds.replay.LinearReplayView
import com.bralefen.feeds.text.LinearTextView
import com.bralefen.feeds.video.LinearVideoView
import com.bralefen.feeds.voice.LinearVoiceView
import com.bralefen.feeds.vote.LinearVoteView
import com.bralefen.feeds.web.LinearWebDynamicView
import com.bralefen.main.feed.linear.handleFeedClick
import com.bralefen.video.utils.VideoUtil

// The card listeners of the linear feed lists, registered with their factories at start
// (initConfigFeeds). Cards with only a header and a footer pass each event to that part's listener.

fun getLiveListener(params: LinearFeedImplParams<Unit>): LinearLiveView.Listener =
    object : LinearLiveView.Listener, LinearHeaderView.Listener by createHeaderListener(params.header),
        LinearFooterView.Listener by createFooterListener(params.footer) {}

fun getReplayImpl(params: LinearFeedImplParams<ReplayCoverParams>): LinearReplayView.Listener =
    object : LinearReplayView.Listener, LinearHeaderView.Listener by createHeaderListener(params.header),
        LinearFooterView.Listener by createFooterListener(params.footer) {}

fun getOriginDeleteImpl(params: LinearFeedImplParams<Unit>): LinearOriginDeleteView.Listener =
    object : LinearOriginDeleteView.Listener, LinearHeaderView.Listener by createHeaderListener(params.header),
        LinearFooterView.Listener by createFooterListener(params.footer) {}

fun getTextImpl(params: LinearFeedImplParams<TextCoverParams>): LinearTextView.Listener =
    object : LinearTextView.Listener, LinearHeaderView.Listener by createHeaderListener(params.header),
        LinearFooterView.Listener by createFooterListener(params.footer) {}

fun getImageImpl(params: LinearFeedImplParams<ImageCoverParams>): LinearImageView.Listener =
    createImageCoverListener(params)

fun getWebImpl(params: LinearFeedImplParams<WebCoverParams>): LinearWebDynamicView.Listener =
    params.createWebCoverListener()

fun getVoteImpl(params: LinearFeedImplParams<VoteCoverParams>): LinearVoteView.Listener =
    params.createVoteCoverListener()

/**
 * A tap on the video cover opens the video among the list's videos, paging on from the list's
 * offset; a tap elsewhere on the card opens the feed.
 */
fun getVideoImpl(params: LinearFeedImplParams<VideoCoverParams>): LinearVideoView.Listener {
    val cover = params.content
    val header = createHeaderListener(params.header)
    return object : LinearVideoView.Listener, LinearHeaderView.Listener by header,
        LinearFooterView.Listener by createFooterListener(params.footer) {
        override fun onFeedClick(feed: BaseFocusFeed, v: View) {
            header.onFeedClick(feed, v)
        }

        override fun onCoverClick(feed: BaseFocusFeed, v: View, pos: Int) {
            val videos = cover.getVideoList()
            val index = videos.indexOfFirst { it.relateid == feed.relateid }
            VideoUtil.startVideoList(v.context, cover.from, cover.tag, feed, videos, index, cover.getOffset())
        }
    }
}

/**
 * The voice cover's play button goes to the list's voice callback (which plays it at the footer's
 * anchor); a tap on the cover or its images opens the feed.
 */
fun getVoiceImpl(params: LinearFeedImplParams<VoiceCoverParams>): LinearVoiceView.Listener {
    val callback = params.content.voiceCallback
    return object : LinearVoiceView.Listener, LinearHeaderView.Listener by createHeaderListener(params.header),
        LinearFooterView.Listener by createFooterListener(params.footer) {
        override fun onPlayClick(feed: BaseFocusFeed?, view: View?) {
            if (feed != null) {
                callback.onFeedClick(feed, view)
            }
        }

        override fun onCoverClick(feed: BaseFocusFeed, view: View) {
            handleFeedClick(feed, view)
        }

        override fun onImageClick(feed: BaseFocusFeed?, view: View?) {
            if (feed != null && view != null) {
                handleFeedClick(feed, view)
            }
        }
    }
}
