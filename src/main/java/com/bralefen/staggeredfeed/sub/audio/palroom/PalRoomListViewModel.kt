/*
 * Loads a paged list of live feeds over HTTP and publishes each page through the base view model's
 * LiveData. Both refresh and loadMore go through requestFeeds, which sends listParams as GET
 * parameters, parses the response body into FocusData and passes it to a callback. Refresh
 * replaces items, while loadMore appends only LiveFeeds whose relateid is not already listed. Each
 * page's offset is written back into listParams so the next loadMore continues from it, and a
 * failure is posted tagged REFRESH or APPEND to match the request.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import android.app.Application
import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageFailure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class PalRoomListViewModel(application: Application) : RlwViewModel<BaseFeed>(application) {
    var filterType = 0
    var listParams: FeedModuleSubListParams =
        FeedModuleSubListParams("tag_pr_social")
            set(value) {
                field = value
            }

    /**
     * Set only from a page response; hasMore starts true so a first loadMore is not blocked by
     * this state.
     */
    var pageOffset: String? = null
        private set
    var hasMore: Boolean = true
        private set
    var filterTag: String? = null
    var cursor: String? = null
    var filterSource: String? = null

    override fun loadMore() {
        requestFeeds(false, object : IFeedModuleSubList {
            override fun onFocusData(focusData: FocusData) {
                listParams = listParams.copy(offset = focusData.offset)
                // Relate ids of live feeds already in the list, so duplicates are skipped
                val audioFeedsMap = items.filterIsInstance(LiveFeed::class.java).map { it.relateid }.toSet()
                val extracted = extractFeeds(focusData)
                if (extracted != null) {
                    // Non-LiveFeed items from the page are dropped here, so an appended page can
                    // be smaller than the response.
                    val feeds = extracted.filterIsInstance<LiveFeed>().filterNot { audioFeedsMap.contains(it.relateid) }

                    pageOffset = focusData.offset
                    hasMore = focusData.more
                    // The returned value is stored and passed back as rank on the next append, so
                    // ranking carries on across pages; refresh restarts it from 0.
                    filterType = feeds.applySourcesAndRanks(filterTag, filterSource, rank = filterType)
                    items = items.toMutableList().apply {
                        addAll(feeds)
                    }
                    // Only the new page is posted, while refresh posts the whole list, so
                    // observers must append rather than replace.
                    pageListLiveData.value = PageList(feeds, focusData.more, PageListType.APPEND)
                }
            }
        })
    }


    override fun refresh() {
        requestFeeds(true, object : IFeedModuleSubList {
            override fun onFocusData(focusData: FocusData) {
                listParams = listParams.copy(offset = focusData.offset)
                val feeds = extractFeeds(focusData)
                if (feeds != null) {
                    pageOffset = focusData.offset
                    hasMore = focusData.more
                    items = feeds
                    // Here every feed type is kept, unlike in loadMore, which keeps only
                    // LiveFeeds.
                    filterType = items.applySourcesAndRanks(filterTag, filterSource, rank = 0)
                    pageListLiveData.value = PageList(items, focusData.more, PageListType.REFRESH)
                }
            }
        })
    }

    /**
     * Counts every item kept so far across refresh and appended pages.
     */
    fun getFeedCount(): Int {
        return items.size
    }


    private fun extractFeeds(focusData: FocusData): List<BaseFeed>? {
        return focusData.feeds
    }

    fun requestFeeds(isColdStart: Boolean, listener: IFeedModuleSubList?) {
        val requestListener = object : ModelRequestListener<BaseBean> {
            override fun onResponse(baseBean: BaseBean?) {
                try {
                    // Empty data returns without posting a failure; a parse error posts a failure
                    // tagged to match the request.
                    if (baseBean?.data.isNullOrEmpty()) return
                    val focusData = parseFocusData(JSONObject(baseBean!!.data))
                    // The offset is stored before the callback runs, so listParams already points
                    // at the next page when the callback handles the data.
                    listParams = listParams.copy(offset = focusData.offset)
                    listener?.onFocusData(focusData)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The try also wraps listener.onFocusData, so an exception thrown while
                    // handling the page is reported as a failure too.
                    if (isColdStart) failureLiveData.value = PageFailure(PageListType.REFRESH, Failure.MsgFailure(e.message))
                    else failureLiveData.value = PageFailure(PageListType.APPEND, Failure.MsgFailure(e.message))
                }
            }

            override fun onAsyncResponse(baseBean: BaseBean?) {
            }

            override fun onFailure(error: HttpError?, code: Int, message: String?, baseBean: BaseBean?) {
                if (isColdStart) failureLiveData.value = PageFailure(PageListType.REFRESH, Failure.MsgFailure(message))
                else failureLiveData.value = PageFailure(PageListType.APPEND, Failure.MsgFailure(message))
            }

        }
        val query: HttpRequest<*> = ModelRequest<BaseBean>(0, HttpConstant.FEED.PAL_ROOM_LIST, requestListener)
        query.setGetParameter(buildParams(isColdStart).toMap())
        HttpClient.addRequest(query)
    }

    /**
     * A cold start sends offset "0" without changing the stored listParams. For example, with a
     * stored offset of "40", refresh requests "0" and loadMore requests "40".
     */
    fun buildParams(isColdStart: Boolean): FeedModuleSubListParams {
        return if (isColdStart) {
            listParams.copy(offset = "0")
        } else {
            listParams
        }
    }
}
