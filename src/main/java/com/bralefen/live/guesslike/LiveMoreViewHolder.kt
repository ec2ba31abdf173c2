/*
 * Two RecyclerView holders each host a nested two-column grid inside the
 * LiveGuessLikeRecyclerViewWrapper found at R.id.rlw, and the sealed base gives each variant its
 * own item decoration. The guess-like holder turns a grid click into a feed list plus an index,
 * choosing the list by follow state, and hands them with the loader's offset to its Listener. The
 * channel holder gets its data from bindChannel; on every attach it replays that channel's cached
 * feeds, restores any saved layout state and scrolls to the feed matching the channel's liveId,
 * and with nothing bound the attach does nothing. Both holders report items appearing and
 * disappearing to DisplayStatisticRouter under "dislay_more_tag" and upload and clear that key
 * when detached. Both also stop the parent from intercepting touches while a swipe is moving.
 */
package com.bralefen.live.guesslike

import android.graphics.Color
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.SwipeTrigger
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.resources.utils.Resource
import com.qihoo.qchatkit.R

sealed class LiveMoreViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {

    /**
     * Each holder creates its own decoration instances. setUpList takes guessLikeDecoration in the
     * guess-like holder and channelDecoration in the channel holder.
     */
    protected val guessLikeDecoration: RecyclerView.ItemDecoration = LikeGuessGridItemDecoration()
    protected val channelDecoration: RecyclerView.ItemDecoration = ChannelGridItemDecoration()

    /**
     * Shows a mixed grid of followed and non-followed feed rows and forwards clicks through
     * Listener.
     */
    class LiveGuessLikeViewHolder(
        listener: Listener,
        view: View,
        dspRouter: DisplayStatisticRouter?,
    ) : LiveMoreViewHolder(view) {
        // Listener extends TitleDataCallback so one object can serve both the loader's title
        // callback (through LiveGuessLikeTitleCallback) and feed clicks.
        interface Listener : LiveGuessLikeDataLoader.TitleDataCallback {
            fun onFeedClick(
                view: View,
                isFollowed: Boolean,
                indexInList: Int,
                feedClicked: LiveFeed,
                offset: String,
                feeds: List<LiveFeed>,
                liveTitle: String?
            )
        }

        // The wrapper's first type argument is the loader's page type and the second is what the
        // adapter holds. The two type arguments must match the adapter and dataLoader passed to
        // setUpList.
        val recyclerWrapper =
            (view.findViewById<LiveGuessLikeRecyclerViewWrapper<LiveGuessLikeDataLoader.LiveFeedDataWithFollow, List<LiveFeed>>>(
                R.id.rlw
            ))
        val adapter: LiveGuessLikeAdapter
        val dataLoader: LiveGuessLikeDataLoader
        // Assigned in init after the adapter because its span lookup queries adapter view types.
        private val layoutManager: RecyclerListViewWrapper<LiveGuessLikeDataLoader.LiveFeedDataWithFollow, List<LiveFeed>>.CleverLoadingGridManager

        init {
            val context = view.context
            val clickListener = object : LiveGuessLikeAdapter.Listener {
                // Taps that arrive here are ignored; feed clicks are handled only in
                // onItemActionClick.
                override fun onItemClick(view: View, indexInVisibleList: Int) {
                }

                override fun onItemActionClick(view: View, position: Int, item: LiveGuessLikeItem) {
                    val data: LiveGuessLikeItem = item
                    // Only LikeFeedGrid rows carry a feed, and a feed with a null relateid is
                    // dropped as well.
                    if (data !is LikeFeedGrid) return
                    val feedClicked = data.liveFeed
                    val feedId = feedClicked?.relateid ?: return
                    val _holder = this@LiveGuessLikeViewHolder
                    val _listener = listener
                    // Followed and non-followed feeds are indexed in separate lists, so the
                    // reported position is relative to the list matching isFollowed. For example,
                    // an unfollowed feed that is the third unfollowed row reports 2, whatever
                    // followed rows come before it.
                    val feedData = if (data.isFollowed) {
                        _holder.getFeedDataByRelateId(feedId)
                    } else {
                        _holder.getNonLikeFeedDataByRelateId(feedId)
                    }
                    if (feedData != null) {
                        // The index passed on is -1 when the relateid is not found in the chosen
                        // list, and the offset is sent as its string form.
                        _listener.onFeedClick(
                            view,
                            data.isFollowed,
                            feedData.position,
                            data.liveFeed,
                            _holder.dataLoader.offset.toString(),
                            feedData.list,
                            data.title
                        )
                    }
                }
            }

            val viewAppearListener = object : LiveGuessLikeAdapter.ViewAppearListener {
                override fun onViewAppear(index: Int) {
                    // The adapter position is mapped to the row's tjdot value, and rows without
                    // one are not reported.
                    val feedTag = getFeedTagAt(index)
                    if (feedTag != null) {
                        dspRouter?.onViewAppear("dislay_more_tag", feedTag)
                    }
                }

                override fun onViewDisappear(index: Int) {
                    val feedTag = getFeedTagAt(index)
                    if (feedTag != null) {
                        dspRouter?.onViewDisappear("dislay_more_tag", feedTag)
                    }
                }
            }
            // The adapter holds the wrapper plus both listeners, so click and visibility events
            // flow back into this holder.
            adapter = LiveGuessLikeAdapter(
                recyclerWrapper,
                context,
                clickListener,
                viewAppearListener
            )
            val dataCallback = LiveGuessLikeTitleCallback(listener)
            // The loader's id is replaced later by setLiveId in filterByRelateId.
            dataLoader = LiveGuessLikeDataLoader("", dataCallback)
            layoutManager =
                recyclerWrapper.CleverLoadingGridManager(view.context, 2, recyclerWrapper.recyclerView).apply {
                    // View types 3, 4 and Int.MAX_VALUE fill both columns and every other type
                    // takes one. For example, a type-3 row sits alone on its line while two
                    // single-span feeds share a line.
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val viewType = adapter.getItemViewType(position)
                            return if (viewType == 3
                                || viewType == 4
                                || viewType == Int.MAX_VALUE
                            ) {
                                2
                            } else {
                                1
                            }
                        }
                    }
                }
            recyclerWrapper.setUpList(
                layoutManager,
                adapter as RecyclerListViewWrapper.RefreshAdapter<LiveGuessLikeDataLoader.LiveFeedDataWithFollow, List<LiveFeed>>?,
                dataLoader,
                guessLikeDecoration
            )
            // The statistics key is shared with the channel holder, so detaching either holder
            // uploads and clears everything recorded under it.
            recyclerWrapper.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                }

                override fun onViewDetachedFromWindow(v: View?) {
                    DisplayStatisticRouter.uploadAndClear("dislay_more_tag")
                }
            })
            // A pull from the head jumps the inner list back to its first item.
            recyclerWrapper.setOnHeadRefreshListener {
                recyclerWrapper.recyclerView?.scrollToPosition(0)
            }
            recyclerWrapper.setListener(object :
                RecyclerListViewWrapper.Listener {
                override fun onErrorViewRefreshClick(view: View?) {
                    // Tapping the error view's retry starts a new refresh.
                    recyclerWrapper.startRefresh(false, false)
                }

                override fun onEmptyViewJumpClick(view: View?) {
                }
            })
            recyclerWrapper.swipeLayout.setBackgroundColor(Color.TRANSPARENT)
            // While a swipe moves, the parent is asked not to intercept so an outer scroller
            // cannot take the gesture. Release, complete and reset hand touch handling back to the
            // parent; without those calls it would stay blocked.
            recyclerWrapper.setSwipeTrigger(object : SwipeTrigger {
                override fun onPrepare() {
                }

                override fun onMove(
                    y: Int,
                    isComplete: Boolean,
                    automatic: Boolean
                ) {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        true
                    )
                }

                override fun onRelease() {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        false
                    )
                }

                override fun onComplete() {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        false
                    )
                }

                override fun onReset() {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        false
                    )
                }
            })
        }

        // Reads the adapter's current items on every access, so results follow whatever the
        // adapter holds at that moment.
        val adapterData: List<LiveGuessLikeItem>
            get() = adapter.items


        private fun getFeedTagAt(index: Int): String? {
            // Indexes out of range, rows that are not LikeFeedGrid, and a missing tjdot all give
            // null.
            return (adapterData.getOrNull(index) as? LikeFeedGrid)?.liveFeed?.tjdot
        }

        // A null id is ignored. A load is started only when the adapter is empty; if it already
        // has rows, only the id is stored.
        fun filterByRelateId(it: String?) {
            if (it != null) {
                dataLoader.setLiveId(it)
                if (adapter.dataCount == 0) {
                    recyclerWrapper.startRefresh(false, false)
                }
            }
        }

        // Copies myFollowFeeds in order and keeps the index of the last feed whose relateid
        // matches. For ids [a, b, a] and relateId a the index is 2, and with no match it is -1.
        fun getFeedDataByRelateId(relateId: String): LiveFeedData {
            val clickFeeds = ArrayList<LiveFeed>()
            var clickFeedIndex = -1
            adapter.myFollowFeeds.forEachIndexed { index, it ->
                clickFeeds.add(it)
                if (it.relateid == relateId) {
                    clickFeedIndex = index
                }
            }
            return LiveFeedData(clickFeedIndex, clickFeeds)
        }

        // The counter i counts positions within the filtered non-followed list, not adapter
        // positions. If the adapter holds [followed x, unfollowed y, unfollowed z] and relateId is
        // z, the result is index 1 in [y, z]; the last match wins and no match gives -1.
        fun getNonLikeFeedDataByRelateId(relateId: String): LiveFeedData {
            val clickFeeds = ArrayList<LiveFeed>()
            var clickFeedIndex = -1
            val nonFollowedFeeds =
                adapterData.filter { it is LikeFeedGrid && !it.isFollowed }
            var i = -1
            for (item in nonFollowedFeeds) {
                if (item is LikeFeedGrid) {
                    clickFeeds.add(item.liveFeed)
                    i++
                    if (item.liveFeed.relateid == relateId) {
                        clickFeedIndex = i
                    }
                }
            }
            return LiveFeedData(clickFeedIndex, clickFeeds)
        }
    }

    /**
     * Shows one channel's feeds, whose data comes from bindChannel and from loads pushed in
     * through applyChannelLoadPayload.
     */
    class LiveChannelViewHolder(
        view: View,
        listener: Listener,
        channelLoadHelper: LiveChannelDataLoader.ChannelLoadHelper?,
        statisticRouter: DisplayStatisticRouter?
    ) : LiveMoreViewHolder(view) {

        /**
         * Stays null until bindChannel runs. Clicks, attach handling, statistic tags and
         * findChannelPosition all read it.
         */
        private var channel: LiveMoreItem.LiveChannel? = null

        interface Listener {
            fun onFeedClick(view: View, info: ChannelFeedClickInfo)
        }

        /**
         * Bundles the clicked feed with the adapter's whole list, the loader's paging state and
         * the grid layout state captured at the moment of the click.
         */
        data class ChannelFeedClickInfo(
            val liveFeed: LiveFeed,
            val feedList: List<LiveFeed>,
            val position: Int,
            val liveChannel: LiveMoreItem.LiveChannel,
            val offset: String,
            val more: Boolean,
            val rlwState: Parcelable?,
        ) {
            /**
             * Missing channel info or missing values fall back to an empty string or 0.
             */
            val name: String = liveChannel?.dispatchChannelInfo?.name ?: ""
            val title: String = liveChannel?.dispatchChannelInfo?.title ?: ""
            val feedTime: Long = liveChannel?.dispatchChannelInfo?.feedTime ?: 0
        }

        val listener: Listener
        private val channelLoadHelper: LiveChannelDataLoader.ChannelLoadHelper?
        val recyclerWrapper =
            view.findViewById<LiveGuessLikeRecyclerViewWrapper<List<LiveFeed>, List<LiveFeed>>>(R.id.rlw)

        /**
         * This initializer runs before dataLoader and layoutManager are set. The callbacks may use
         * them because they only run on later user events.
         */
        val adapter: LiveChannelAdapter =
            LiveChannelAdapter(
                recyclerWrapper,
                view.context,
                object : LiveChannelAdapter.Listener {
                    override fun onItemClick(view: View, indexInVisibleList: Int) {
                    }

                    override fun onItemClickWithFeed(
                        view: View,
                        position: Int,
                        liveFeed: LiveFeed
                    ) {
                        // Clicks before bindChannel are dropped.
                        val channel = channel ?: return
                        val state = layoutManager.onSaveInstanceState()
                        val info = ChannelFeedClickInfo(
                            liveFeed,
                            adapterData,
                            position,
                            channel,
                            dataLoader.offset,
                            dataLoader.hasMore,
                            state
                        )
                        this@LiveChannelViewHolder.listener.onFeedClick(view, info)
                    }
                }, object : LiveChannelAdapter.ViewAppearListener {
                    // The index is looked up in the bound channel's dispatchFeeds, not in the
                    // adapter's data.
                    override fun onViewAttached(index: Int) {
                        val feedTag = getFeedTagAt(index)
                        if (feedTag != null) {
                            statisticRouter?.onViewAppear("dislay_more_tag", feedTag)
                        }
                    }

                    override fun onViewDetached(index: Int) {
                        val feedTag = getFeedTagAt(index)
                        if (feedTag != null) {
                            statisticRouter?.onViewDisappear("dislay_more_tag", feedTag)
                        }
                    }
                })

        /**
         * The loader has no channel info until bindChannel sets channelInfo.
         */
        val dataLoader = LiveChannelDataLoader(channelLoadHelper)
        val layoutManager: RecyclerListViewWrapper<List<LiveFeed>, List<LiveFeed>>.CleverLoadingGridManager =
            recyclerWrapper.CleverLoadingGridManager(
                view.context,
                2,
                recyclerWrapper.recyclerView
            ).apply {
                // Only the Int.MAX_VALUE view type fills both columns; every feed takes one.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val viewType = adapter.getItemViewType(position)
                        return if (viewType == Int.MAX_VALUE) {
                            2
                        } else {
                            1
                        }
                    }
                }
            }

        init {
            this.listener = listener
            this.channelLoadHelper = channelLoadHelper
            recyclerWrapper.setUpList(
                layoutManager,
                adapter,
                dataLoader,
                channelDecoration
            )
            // Pull-to-refresh and forced refresh are off, so rows arrive only through
            // deliverLoadMoreResult on attach and deliverFooterResult in applyChannelLoadPayload.
            recyclerWrapper.swipeLayout.setRefreshByUser(false)
            recyclerWrapper.setForceRefresh(false)
            recyclerWrapper.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    val chInfo = channel?.dispatchChannelInfo ?: return
                    // The bound channel's cached feeds are delivered as a successful load, with
                    // its more flag, every time the view attaches.
                    recyclerWrapper.deliverLoadMoreResult(
                        chInfo.dispatchFeeds,
                        true,
                        chInfo.more
                    )
                    // Any saved layout state is restored before the target is looked up, so the
                    // check below sees the restored scroll position.
                    chInfo.rlwState?.let {
                        layoutManager.onRestoreInstanceState(it)
                    }
                    val targetPosition = findChannelPosition()
                    // Posting delays the visibility check until after the next layout pass. The
                    // scroll happens only when the target exists and is off screen, and it places
                    // the target 60dp below the top.
                    recyclerWrapper.post {
                        if (!isPositionVisible(
                                targetPosition
                            ) && targetPosition > -1
                        ) {
                            layoutManager
                                .scrollToPositionWithOffset(
                                    targetPosition,
                                    Resource.dp2px(60)
                                )
                        }
                    }
                }

                // Uploads and clears the same shared statistics key as the guess-like holder.
                override fun onViewDetachedFromWindow(v: View?) {
                    DisplayStatisticRouter.uploadAndClear("dislay_more_tag")
                }

            })

            recyclerWrapper.swipeLayout.setBackgroundColor(Color.TRANSPARENT)
            // Same touch hand-off as in the guess-like holder: the parent is blocked while the
            // swipe moves and released afterwards.
            recyclerWrapper.setSwipeTrigger(object : SwipeTrigger {
                override fun onPrepare() {
                }

                override fun onMove(
                    y: Int,
                    isComplete: Boolean,
                    automatic: Boolean
                ) {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        true
                    )
                }

                override fun onRelease() {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        false
                    )
                }

                override fun onComplete() {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        false
                    )
                }

                override fun onReset() {
                    recyclerWrapper.swipeLayout?.parent?.requestDisallowInterceptTouchEvent(
                        false
                    )
                }
            })
        }

        /**
         * The range includes both the first and the last visible positions. If the manager reports
         * -1 for both when nothing is laid out, the range holds only -1, which the caller already
         * excludes.
         */
        private fun isPositionVisible(position: Int): Boolean {
            return (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()).contains(
                position
            )
        }

        private val adapterData: List<LiveFeed>
            get() = adapter.getData()


        /**
         * An index outside dispatchFeeds, or a feed without tjdot, gives null.
         */
        private fun getFeedTagAt(index: Int): String? {
            return channel?.dispatchChannelInfo?.dispatchFeeds?.getOrNull(index)?.tjdot
        }

        // 找 index
        private fun findChannelPosition(): Int {
            // Returns the index of the first feed whose relateid equals the channel's liveId. For
            // feeds [x, y, z] and liveId y it returns 1; no channel, no feeds or no match gives
            // -1.
            val chInfo: LiveMoreItem.LiveChannel? = channel
            if (chInfo == null) {
                return -1
            }
            val feeds = chInfo.dispatchChannelInfo?.dispatchFeeds
            if (feeds == null) {
                return -1
            }
            var index = 0
            feeds.forEach {
                if (it.relateid == channel?.liveId) {
                    return index
                }
                index++
            }
            return -1
        }

        // 处理deliver加载结果
        fun applyChannelLoadPayload(payload: LiveMoreAdapter.ChannelLoadPayLoad) {
            // Passes the payload's feeds together with its success and more flags to the wrapper's
            // footer handling.
            val data = payload.loadedFeeds
            val more = payload.more
            val success = payload.success
            recyclerWrapper.deliverFooterResult(
                data,
                success,
                more
            )
        }

        // 绑定channel bean
        fun bindChannel(liveChannel: LiveMoreItem.LiveChannel) {
            // Binding only stores the channel, sets the adapter's relateId and gives the loader
            // the channel info. The feeds are shown when the view next attaches.
            this@LiveChannelViewHolder.channel = liveChannel
            val relateId = liveChannel.liveId
            adapter.relateId = relateId
            val chInfo = liveChannel?.dispatchChannelInfo
            dataLoader.channelInfo = chInfo
        }
    }
}
