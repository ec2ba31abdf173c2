/*
 * Wraps a VideoFeed as a channel video item, taking its relate id from the feed.
 */
package com.bralefen.staggeredfeed.sub.video

import com.bralefen.bean.feed.VideoFeed

class ChannelVideo(val videoFeed: VideoFeed) : AbstractChannelVideo() {
    override fun getRelateId(): String? = videoFeed.relateid
}
