/*
 * Loads a detail page for one relateId. refresh fetches the feed detail and the first comment page
 * together, and loadMore fetches further comment pages. Between calls, the offset and direct
 * fields carry the paging state: refresh resets them and then stores the returned offset, and
 * loadMore advances it. Results go to the RefreshCallback as header or footer results, and
 * page-level events go to loadListener.
 */
package com.bralefen.dynamic

import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.network.ConcurrentDataLoader
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener

class DynamicDataLoader(private val relateId: String, private val loadListener: DynamicLoadListener) :
    RecyclerListViewWrapper.RefreshListener<DynamicDetailBean, FeedCommentItemList> {

    /**
     * Paging cursor taken from the server's comment list and sent back unchanged on the next
     * comment request.
     */
    private var offset = "0"
    /**
     * Set to "1" on refresh and "0" on loadMore, and sent with each comment request.
     */
    private var direct = "1"


    /**
     * Reads offset and direct when the request is built, so callers must set them before calling
     * this.
     */
    private fun createCommentRequest(): ModelAdapterRequest<FeedCommentItemList> {
        val adapter = ModelAdapterRequest<FeedCommentItemList>(0, HttpConstant.REPLY.COMMENT_LIST)
        adapter.setParser(FeedCommentItemList.FeedCommentParser())
        adapter.addGetParameter("relate_id", relateId)
        adapter.addGetParameter("offset", offset)
        adapter.addGetParameter("direct", direct)
        return adapter
    }

    private fun createFeedRequest(): ModelAdapterRequest<BaseFocusFeed> {
        val adapter = ModelAdapterRequest<BaseFocusFeed>(0, HttpConstant.FEED.FEED_DETAIL)
        adapter.setParser(BaseFocusFeed.FocusFeedParser())
        adapter.addGetParameter("relateid", relateId)
        adapter.addGetParameter("flush", "1")
        return adapter
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<DynamicDetailBean, FeedCommentItemList>?) {
        // Must come before createCommentRequest, because the parameter is copied into the request
        // when it is built.
        direct = "0"
        val request = createCommentRequest()
        request.setListener(object : ModelRequestListener<FeedCommentItemList> {
            override fun onAsyncResponse(response: FeedCommentItemList?) {

            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: FeedCommentItemList?) {
                callback?.onFooterResult(response, false, false)
            }

            override fun onResponse(result: FeedCommentItemList?) {
                if (result == null) {
                    callback?.onFooterResult(result, false, false)
                    return
                }
                // On failure or a null result, offset is left as it was, so the next loadMore asks
                // for the same page again.
                offset = result.offset
                callback?.onFooterResult(result, true, result.more)
            }
        })
        HttpClient.send(request)
    }

    override fun refresh(
        callback: RecyclerListViewWrapper.RefreshCallback<DynamicDetailBean, FeedCommentItemList>?,
        isFirst: Boolean
    ) {
        // Reset before the requests are built, so the first comment page starts from the
        // beginning.
        offset = "0"
        direct = "1"

        // The order must match resultTypes: index 0 is the feed and index 1 is the comment list.
        val requestsArr = arrayOf(createFeedRequest(), createCommentRequest())

        //返回数据的类型
        val resultTypes = arrayOf(BaseFocusFeed::class.java, FeedCommentItemList::class.java)

        val concurrentDataLoader = ConcurrentDataLoader()
        //页面错误处理
        concurrentDataLoader.setErrorListener { httpErrorType, errno, msg ->
            if (httpErrorType == 0 && errno == 1506) {
                loadListener.onLoadMoreFinish()
            }
        }
        concurrentDataLoader.load(requestsArr, resultTypes) { datasArr ->
            if (datasArr != null && !ConcurrentDataLoader.hasFailed(datasArr)) {
                var feed: BaseFocusFeed? = null
                if (datasArr.isNotEmpty()) {
                    val obj = datasArr[0]
                    if (obj is BaseFocusFeed) {
                        feed = obj
                    } else if (obj == null) {
                        // If nothing failed but the feed slot is null, no header result is sent
                        // and offset is not updated.
                        loadListener.onLoadMoreStart()
                        return@load
                    }
                }
                // A missing or wrongly typed slot gives null, so the header gets a total of 0 and
                // more set to false.
                val commentList = datasArr.getOrNull(1) as? FeedCommentItemList
                if (commentList != null) {
                    offset = commentList.offset
                }
                callback?.onHeaderResult(
                    DynamicDetailBean(
                        feed,
                        commentList?.comments_first,
                        commentList?.total ?: 0
                    ), true, (commentList?.more ?: false)
                )
                // A non-null slot that is not a BaseFocusFeed still gives a header with a null
                // feed, but onRefresh is skipped.
                if (feed != null) {
                    loadListener.onRefresh()
                }
            } else {
                // This branch runs when the array is null or any request failed.
                callback?.onHeaderResult(null, false, false)
                loadListener.onLoadError()
            }
        }
    }
}
