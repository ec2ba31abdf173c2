package com.bralefen.songhigh.selected

import com.bralefen.bean.feed.VideoFeed

/**
 * One selected song video: the video feed it shows.
 */
class SongVideo(val videoFeed: VideoFeed) : AbstractSongVideo()
