/*
 * Loads pages of selected song videos for a RecyclerListViewWrapper list. refresh requests the
 * first page and loadMore the next one from the offset the previous response returned; both keep
 * only the VideoFeed entries, convert them with toSongVideoList and report through the header or
 * footer callback. videoFeeds holds every feed loaded so far so loadMore can filter out repeats
 * through mergeFeeds.
 */
package com.bralefen.songhigh.selected

import com.bralefen.bean.feed.VideoFeed
import com.bralefen.home.channels.hot.mergeFeeds
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.manager.EventBusManager

class SongSelectedDataLoader : RecyclerListViewWrapper.RefreshListener<List<AbstractSongVideo>, List<AbstractSongVideo>> {
    /**
     * Starts at "0", so loadMore before any successful refresh requests offset "0".
     */
    private var nextOffset: String = "0";
    private var videoFeeds: List<VideoFeed> = emptyList()

    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<AbstractSongVideo>, List<AbstractSongVideo>>?, reload: Boolean) {
        SongSelectedService.request(SongSelectedParam()) {
            // Posted before the result is checked, so it fires on failure as well as success.
            EventBusManager.getInstance().getBus().post("SongSelectedFragment")
            it.fold(
                {
                    // On failure the offset and stored feeds stay unchanged, so a later loadMore
                    // resumes from the old offset.
                    callback?.onHeaderResult(null, false, false)
                },
                {
                    nextOffset = it.offset
                    val feeds = mutableListOf<VideoFeed>()
                    it.feeds.forEach {
                        if (it is VideoFeed) {
                            feeds.add(it)
                        }
                    }
                    // A successful refresh replaces everything loaded before rather than adding to
                    // it.
                    videoFeeds = feeds
                    callback?.onHeaderResult(toSongVideoList(videoFeeds), true, it.more)
                }
            )
        }
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<AbstractSongVideo>, List<AbstractSongVideo>>?) {
        SongSelectedService.request(SongSelectedParam(offset = nextOffset)) {
            it.fold(
                {
                    callback?.onFooterResult(null, false, false)
                },
                {
                    nextOffset = it.offset
                    val feedsTemp = mutableListOf<VideoFeed>()
                    it.feeds.forEach {
                        if (it is VideoFeed) {
                            feedsTemp.add(it)
                        }
                    }
                    //过滤重复的
                    val videoFeedAddList: List<VideoFeed> = mergeFeeds(videoFeeds, feedsTemp)
                    // Example: with A and B stored and a merge result of C, videoFeeds becomes A,
                    // B, C and the footer receives only C.
                    videoFeeds = videoFeeds + videoFeedAddList
                    callback?.onFooterResult(toSongVideoList(videoFeedAddList), true, it.more)
                }
            )

        }
    }

    fun getVideoFeedsList(): List<VideoFeed> {
        return videoFeeds;
    }

    fun getNextOffset(): String {
        return nextOffset
    }

}
