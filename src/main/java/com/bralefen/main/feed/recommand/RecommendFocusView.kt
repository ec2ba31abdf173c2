/*
 * Shows a grid of recommended live feeds in batches of `step`, lets the user follow one author or
 * the whole batch, and rotates to a fresh batch on demand. `bindRecommend` fills the pool
 * `allFeedList` from a `RecommendFocusFeed` and shows its first batch. `changeBatch` drops
 * followed authors from the pool and slides a wrapping window over it into `feedList`.
 * `loadMoreIfNeeded` appends server pages to the pool as the window nears its end. Follow results
 * are broadcast as `UserBean` events on the user bus. Exposure reporting runs after each full
 * adapter data change has been laid out.
 */
package com.bralefen.main.feed.recommand

import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.DeleteBaseInfo
import com.bralefen.bean.RecommendFocusFeed
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.blacklist.BlackManager
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.imchat.api.ImApi
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.ToastUtils
import com.bralefen.views.recyclerview.GridItemDecoration
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class RecommendFocusView : ConstraintLayout, View.OnClickListener {
    /**
     * Set by the adapter observer on a full data change and cleared after the next real layout
     * pass, so exposure is reported once per change.
     */
    private var dataChanged = false

    /**
     * Start index, in `allFeedList`, of the batch shown now; `bindRecommend` resets it to 0.
     */
    var currentStartIndex = 0
    var recommend: RecommendFocusFeed? = null
        private set

    /**
     * Server paging offset sent by `requestFeeds`. It starts at 6, is reset to 6 by
     * `bindRecommend`, and is replaced by the offset each response returns.
     */
    var offset = 6

    /**
     * Cleared only when a response says there are no more feeds; it stops further
     * `loadMoreIfNeeded` fetches.
     */
    var hasMore = true
    /**
     * String form of the bound recommend's hashCode, used to skip rebinding the same data.
     */
    private var lastRecommendKey = ""
    /**
     * Guards against overlapping fetches; it is cleared in both the success and the failure
     * callback.
     */
    private var loadingMore = false
    /**
     * The pool is not grown by fetching once it holds this many feeds.
     */
    private val maxCount = 100
    private var guideShown = false
    private var guideTextView: TextView? = null
    private var guideIcon: ImageView? = null

    var titleView: TextView? = null
        private set
    private var followAllView: TextView? = null
    private var changeTextView: TextView? = null
    var exchangeIcon: ImageView? = null
        private set
    private var recyclerView: RecyclerView? = null
    private lateinit var layoutManager: GridLayoutManager

    var adapter: RecommendFocusAdapter? = null
        private set
    val adapterListener: RecommendFocusAdapter.Listener = object : RecommendFocusAdapter.Listener {
        override fun onCoverClick(feed: LiveFeed, v: View, position: Int) {
            openLive(feed)
        }

        override fun onFollowClick(feed: LiveFeed, v: View, position: Int) {
            followAuthor(feed, v)
        }

        override fun onChannelClick(feed: LiveFeed, v: View, position: Int) {
            openLive(feed)
        }

        override fun onTitleClick(feed: LiveFeed, v: View, position: Int) {
            openLive(feed)
        }
    }

    /**
     * The batch on screen. Follow-all and the followed-author pruning in `changeBatch` work on
     * this list.
     */
    val feedList: MutableList<BaseFeed> = ArrayList()

    /**
     * The whole pool of candidate feeds that batches are cut from; it grows through
     * `loadMoreIfNeeded`.
     */
    val allFeedList: MutableList<BaseFeed> = ArrayList()

    /**
     * Batch size: two rows of the three-column grid.
     */
    val step = 6

    /**
     * Built lazily on the first batch change, after the constructor has already looked up
     * `exchangeIcon`; it spins the icon one full turn in 800 ms.
     */
    val exchangeIconAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(exchangeIcon, "rotation", 0f, 360f).setDuration(800)
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Three-column grid that reports exposure for visible items once layout finishes after a
        // data change.
        layoutManager = object : GridLayoutManager(getContext(), 3) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // Pre-layout passes are skipped so that positions are read only from the final
                // layout.
                if (dataChanged && !state!!.isPreLayout) {
                    dataChanged = false
                    requestVisibleRefresh()
                }
            }
        }
        // Full width (-1) and wrap-content height (-2).
        layoutParams = LayoutParams(-1, -2)
        inflate(context, R.layout.a42, this)
        titleView = findViewById<View>(R.id.tv_title) as TextView?
        followAllView = findViewById<View>(R.id.eew) as TextView?
        changeTextView = findViewById<View>(R.id.e8b) as TextView?
        exchangeIcon = findViewById<View>(R.id.bhv) as ImageView?
        guideTextView = findViewById<View>(R.id.ek_) as TextView?
        guideIcon = findViewById<View>(R.id.bn1) as ImageView?
        recyclerView = findViewById<View>(R.id.rv) as RecyclerView?
        recyclerView?.setLayoutManager(layoutManager)
        adapter = RecommendFocusAdapter(context)
        adapter!!.setListener(adapterListener)
        // Only `onChanged`, which is a full data change, arms the exposure refresh; range updates
        // do not.
        adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                dataChanged = true
            }
        })
        recyclerView?.addItemDecoration(GridItemDecoration(0, 0, DisplayUtils.dip2px(6f), DisplayUtils.dip2px(6f)))
        recyclerView?.setAdapter(adapter)
        followAllView?.setOnClickListener(this)
        changeTextView?.setOnClickListener(this)
        exchangeIcon?.setOnClickListener(this)

        //新手引导
        guideShown = PreferenceManagerLite.isEverShowRecommendFocus()
        // The first-use guide shows until `hideGuide` runs 6 seconds later, which persists the
        // flag so it never shows again.
        if (!guideShown) {
            guideTextView?.visibility = VISIBLE
            guideIcon?.visibility = VISIBLE
            postDelayed(Runnable { hideGuide() }, 6 * 1000.toLong()) //6秒后隐藏
        }
    }

    /**
     * Reports each position from the first to the last visible one under the bound recommend's
     * name. Any exception, such as the layout manager not being ready, is swallowed.
     */
    private fun requestVisibleRefresh() {
        try {
            var from = layoutManager.findFirstVisibleItemPosition()
            val to = layoutManager.findLastVisibleItemPosition()
            while (from <= to) {
                adapter?.reportItemExposure(recommend?.name, from++)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Replaces the shown batch with the next `step` feeds from the pool. If the pool cannot fill a
     * batch, it posts a `DeleteBaseInfo` wrapping the current recommend on the feed bus instead.
     */
    private fun changeBatch() {
        exchangeIconAnimator.start()
        // Checked before pruning; the size is checked again after followed authors are removed.
        if (allFeedList.isEmpty() || allFeedList.size < step) {
            if (recommend != null) {
                val ret = DeleteBaseInfo(recommend)
                EventBusManager.getInstance().getFeedBus().post(ret)
            }
        } else {
            // Counts shown authors that are already followed and removes them from the pool. The
            // window start is pulled back by that count because the removed items sat inside the
            // window.
            var userNum = 0
            val iterator = feedList.iterator()
            while (iterator.hasNext()) {
                val baseFeed = iterator.next()
                if (baseFeed is LiveFeed) {
                    if (baseFeed.author.followed) {
                        allFeedList.remove(baseFeed)
                        userNum++
                    }
                }
            }
            // This early return also skips the uid event report at the end.
            if (allFeedList.size < step) {
                if (recommend != null) {
                    val ret = DeleteBaseInfo(recommend)
                    EventBusManager.getInstance().getFeedBus().post(ret)
                }
                return
            }
            var feedList: List<BaseFeed>? = null
            LivingLog.debug("logtag777", "currentStartIndexInAllList: " + currentStartIndex + " allFeedList.size: " + allFeedList.size + " stepOfGetFeed: " + step)
            // Example: pool of 20, start 0, two shown authors followed. The pool becomes 18 and
            // the start becomes 0 + 6 − 2 = 4, so the next batch is items 4 to 9.
            currentStartIndex += step
            currentStartIndex -= userNum
            if (currentStartIndex < 0) {
                currentStartIndex = 0
            }
            LivingLog.debug("logtag777", "currentStartIndexInAllList: " + currentStartIndex)
            // Three cases: a whole batch fits; the start is past the end and resets to 0; or the
            // batch wraps around to the front.
            if (currentStartIndex + step <= allFeedList.size) {
                feedList = allFeedList.subList(currentStartIndex, currentStartIndex + step)
            } else {
                // A start equal to the size takes the wrap branch with an empty tail. For example,
                // size 18 and start 18 show items 0 to 5.
                if (currentStartIndex > allFeedList.size) {
                    currentStartIndex = 0
                    LivingLog.info("logtag777", "currentStartIndexInAllList 重新赋值")
                    feedList = allFeedList.subList(0, step)
                } else {
                    // Wrap example: size 20, start 18 shows items 18, 19, 0, 1, 2, 3 and stores 18
                    // + 6 − 20 = 4 as the new start.
                    val oldIndex = currentStartIndex
                    currentStartIndex += step
                    currentStartIndex -= allFeedList.size
                    feedList = allFeedList.subList(oldIndex, allFeedList.size)
                    feedList = feedList.plus(allFeedList.subList(0, oldIndex + step - allFeedList.size))
                }

            }
            // The local `feedList` shadows the field here. Copying out of the `subList` views
            // keeps the shown items valid after later structural changes to `allFeedList`.
            this.feedList.clear()
            this.feedList.addAll(feedList)
            adapter?.setFeeds(ArrayList(feedList))
            loadMoreIfNeeded(currentStartIndex)
        }
        // Runs on every path except the early return above.
        FinderEventsManager.reportUidEventW(UserUtilsLite.getUserId())
    }

    /**
     * Hides the guide views and records that the guide was shown, so later instances skip it.
     */
    private fun hideGuide() {
        guideTextView?.visibility = GONE
        guideIcon?.visibility = GONE
        guideShown = true
        PreferenceManagerLite.setKeyIsEverShowRecommendFocus(true)
    }

    /**
     * Fetches another page into the pool when fewer than two batches remain past `currentIndex`.
     * It does not fetch if the server has no more, the pool is at `maxCount`, or a fetch is in
     * flight.
     */
    fun loadMoreIfNeeded(currentIndex: Int) {
        // Example: pool 20 and index 12 gives 12 + 12 = 24 > 20, so a fetch starts. Index 6 gives
        // 18 and no fetch.
        if (currentIndex + step * 2 > allFeedList.size && hasMore && allFeedList.size < maxCount && !loadingMore) {
            loadingMore = true
            requestFeeds(object : JsonRequestListener {
                override fun onResponse(result: JSONObject?) {
                    loadingMore = false
                    val data = result?.optJSONObject("data")
                    val bean = ExchangeRecommendBean()
                    bean.title = data?.optString("title")
                    // Without a `data` object, `hasMore` stays true and `offset` falls back to 0.
                    hasMore = data?.optBoolean("more") ?: true
                    offset = data?.optInt("offset") ?: 0
                    val feeds = data?.optJSONArray("feeds")
                    if (feeds != null) {
                        // Parsed feeds are only appended to the pool; the shown batch is not
                        // refreshed until the next `changeBatch`.
                        for (i in 0..feeds.length()) {
                            val feed = BaseFeed.fromJSON(feeds.optJSONObject(i))
                            if (feed != null) {
                                allFeedList.add(feed)
                            }
                        }
                    }
                }

                // Only clears the loading flag and shows the server message, so the next call can
                // retry.
                override fun onFailure(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                    loadingMore = false
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(AppEnvLite.getContext(), msg)
                    }
                }
            })

        }
    }

    /**
     * Reports a follow with a fixed source label; a null uid is sent as an empty string.
     */
    fun trackFollow(uid: String?) {
        FinderEventsManager.reportFollowAnchor(uid ?: "", "", "推荐关注", "", "", "")
    }

    /**
     * Follows one author. A blacklisted author gets a toast and a `UserBean(50)` with errno -1 on
     * the user bus, and no request is sent.
     */
    fun followAuthor(feed: LiveFeed?, v: View?) {
        // 判断黑名单
        if (BlackManager.getInstance().isBlack(feed?.authorId)) {
            ToastUtils.showToast(AppEnvLite.getContext(), "该用户已在你的黑名单中，无法关注")
            val ret = UserBean(50)
            ret.mUserId = feed?.authorId
            ret.errno = -1
            EventBusManager.getInstance().getUserBus().post(ret)
            return
        }
        //try to follow anchor

        var listener = object : ModelRequestListener<BaseBean> {
            // The async callback posts a `UserBean(3)` carrying the response errno and marks the
            // author followed for IM.
            override fun onAsyncResponse(response: BaseBean?) {
                if (response != null) {
                    val ret = UserBean(3)
                    ret.errno = response.errno
                    ret.mUserId = feed?.authorId
                    ImApi.getInstance().updateFollowState(feed?.authorId, true)
                    EventBusManager.getInstance().getUserBus().post(ret)
                }
            }

            // errno 1136 shows a fixed message. Other codes are turned into text by
            // `UserNetHelper.getErrorMessage`.
            override fun onFailure(error: HttpError, errno: Int, msg: String, response: BaseBean?) {
                if (errno == 1136) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "您已经被对方拉黑，无法关注")
                } else {
                    val errorMsg = UserNetHelper.getErrorMessage(errno, msg)
                    ToastUtils.showToast(AppEnvLite.getContext(), errorMsg)
                }
            }

            // Marks the author followed and refreshes the adapter. That arms exposure reporting,
            // and `changeBatch` will later drop this author from the pool.
            override fun onResponse(response: BaseBean?) {
                trackFollow(feed?.authorId)
                feed?.author?.followed = true
                adapter?.notifyDataSetChanged()
            }
        }

        // Posts the author id as `uid` to the follow endpoint.
        val request: HttpRequest<BaseBean> = ModelRequest(1, HttpConstant.Login.FOLLOW_USER, listener)
        request.addPostParameter("uid", feed?.authorId)
        HttpClient.send(request)
    }

    /**
     * Opens the live feed; a missing source becomes an empty string and a null feed does nothing.
     */
    fun openLive(feed: LiveFeed?) {
        if (feed != null) {
            KotlinHelper.openLiveFeed(context, feed.firstSource ?: "", feed.secondSource ?: "", feed, "", "", -1, null, false)
        }
    }

    /**
     * Follows every author in the shown batch with one request. It does not check the blacklist,
     * unlike `followAuthor`.
     */
    fun followAll() {
        // Author ids joined by commas, skipping empty ids. With no ids the request is still sent
        // with an empty string.
        var sbf = StringBuffer("")
        if (feedList.size > 0) {
            val iterator = feedList.iterator()
            while (iterator.hasNext()) {
                val lf = iterator.next()
                if (!TextUtils.isEmpty(lf.authorId)) {
                    if (sbf.length > 0) {
                        sbf.append(",")
                    }
                    sbf.append(lf.authorId)
                }
            }
        }
        // On success each author gets the same `UserBean(3)` event, IM update and tracking as a
        // single follow. Any exception while doing so is printed, not thrown.
        UserNetHelper.followUsers(sbf.toString(), object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(response: BaseBean?) {

            }

            override fun onResponse(response: BaseBean?) {
                if (response != null) {
                    try {
                        feedList.forEach {
                            if (!TextUtils.isEmpty(it.authorId)) {
                                val ret = UserBean(3)
                                ret.errno = response.errno
                                ret.mUserId = it.authorId
                                ImApi.getInstance().updateFollowState(it.authorId, true)
                                EventBusManager.getInstance().getUserBus().post(ret)
                                trackFollow(it.authorId)
                            }
                            // Only `LiveFeed` items carry an author with a followed flag to set.
                            if (it is LiveFeed) {
                                it.author.followed = true
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(error: HttpError?, errno: Int, msg: String?, response: BaseBean?) {
                if (msg != null && !TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(AppEnvLite.getContext(), msg)
                }
            }
        })
        // Reported as soon as the request is sent, whatever its result.
        FinderEventsManager.reportUidEventX(UserUtilsLite.getUserId())
    }

    /**
     * GETs a page of recommended feeds at the current `offset`; `num` defaults to 20.
     */
    fun requestFeeds(listener: JsonRequestListener?, num: Int = 20) {
        val request = JsonRequest(HttpConstant.FEED.RECOMMEND_FOCUS_FEEDS, listener)
        request.addGetParameter("offset", offset.toString())
        request.addGetParameter("num", num.toString())
        HttpClient.send(request)
    }

    /**
     * Resets the pool, paging and window to a new recommend and shows its first batch, then
     * prefetches if the pool is short.
     */
    fun bindRecommend(recommend: RecommendFocusFeed, position: Int) {
        // 同一条推荐数据不重复绑定
        val newKey = Integer.valueOf(recommend.hashCode()).toString()
        if (TextUtils.equals(newKey, lastRecommendKey)) {
            return
        }
        this.recommend = recommend
        lastRecommendKey = newKey
        titleView?.text = recommend.name
        val recommends = recommend.recommends
        if (recommends != null) {
            // With fewer than step recommends, feedList takes all of them.
            feedList.clear()
            if (recommends.size >= step) {
                feedList.addAll(recommends.subList(0, step))
            } else {
                feedList.addAll(recommends)
            }
            // Paging restarts at 6, the same as the initial value.
            offset = 6
            hasMore = true
            allFeedList.clear()
            allFeedList.addAll(recommends)
            currentStartIndex = 0
            adapter?.setFeeds(ArrayList(feedList))
            // With the start at 0, a pool under 12 triggers a fetch straight away.
            loadMoreIfNeeded(currentStartIndex)
        }
    }

    /**
     * Follow-all goes to `followAll`; both the change text and the exchange icon go to
     * `changeBatch`.
     */
    override fun onClick(v: View?) {
        when (v) {
            followAllView -> followAll()
            changeTextView, exchangeIcon -> changeBatch()
        }
    }
}
