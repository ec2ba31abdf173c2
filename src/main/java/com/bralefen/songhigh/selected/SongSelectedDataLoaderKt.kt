/*
 * Wraps each VideoFeed in a SongVideo, keeping input order, in a list presized to the input.
 */
@file:JvmName("SongSelectedDataLoaderKt")

package com.bralefen.songhigh.selected

import com.bralefen.bean.feed.VideoFeed

fun toSongVideoList(videoFeedList: List<VideoFeed>): List<SongVideo> {
    val result = ArrayList<SongVideo>(videoFeedList.size)
    videoFeedList.forEach {
        result.add(SongVideo(it))
    }
    return result
}
