/*
 * Shows the end-of-watch screen: the host's profile and follow button, the duration and heat
 * stats, up to three moments and a pager of recommended feeds, with a countdown that auto-plays a
 * live. showFinish stores the host and relate id, resets every section, starts loadData and binds
 * the host and stats. The loadData callback reveals the sections and starts the countdown only
 * when feeds came back. The countdown is message 256 on a WeakHandler, once a second; every user
 * action goes through handleClickAction, which sets clicked and cancels it. Follow requests are
 * answered by UserBean events on the EventBus, which the view listens to while attached.
 */
package com.bralefen.finish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.ReplayFeed
import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.detail.WatchesListActivity
import com.bralefen.env.AppEnvLite
import com.bralefen.immerse.statusBarHeight
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.MainActivity
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.manager.EventBusManager
import com.bralefen.moment.MomentActivity
import com.bralefen.moment.bean.MomentBean
import com.bralefen.moment.bean.MomentItemBean
import com.bralefen.network.ConcurrentDataLoader
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newimchat.newsyahello.SayHelloDialogManager
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.proom.ProomStateGetter
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.user.net.UserNetHelper
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.TimeUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.HostLevelView
import com.bralefen.views.SexAgeView
import com.bralefen.views.TopBarView
import com.bralefen.views.banner.ScaleTransformer
import com.qihoo.qchat.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements WeakHandler.IHandler so that handleMessage receives the countdown ticks posted on the
 * main looper.
 */
class WatchFinishView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {

    /**
     * Its one callback is fired by the top bar close button, before an Activity context is
     * finished.
     */
    interface Listener {
        fun onClose()
    }

    private var mListener: Listener? = null
    /**
     * Set in onDetachedFromWindow and cleared on attach; follow events that arrive while it is
     * true are dropped.
     */
    private var mDetached = false
    /**
     * Id from showFinish; sent as relateid for moments and as liveId for follow feeds, and put on
     * the MomentActivity intent.
     */
    private var relateId: String = ""
    /**
     * Host now shown; refreshAuthorInfo replaces it only with a reply whose uid matches, and
     * follow events flip its followed flag.
     */
    private var author: AuchorBean? = null
    /**
     * True after any user action or an auto-play launch; when the countdown reaches zero it picks
     * between showing the swipe hint and auto-playing.
     */
    private var clicked = false
    /**
     * Holds the LiveFeed's publicroom, or null for any other feed; onHomeClick chooses the home
     * tab by whether it is empty.
     */
    private var publicRoom: String? = ""

    /**
     * Taken from showFinish's live argument; decides whether the swipe hint and the lottie arrow
     * are shown.
     */
    private var isLive = false

    private val typeface = GlobalFunctionsLite.getDinCondBlackTypeface()

    /**
     * Seconds left before auto-play; reset sets it to 5 and each 256 message lowers it by one, so
     * the first tick shows 4.
     */
    private var countdown = 5
    /**
     * Posts to the main looper, so handleMessage and the view updates it makes run on the UI
     * thread.
     */
    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())

    /**
     * Key under which the feed list is stored in WatchesPagerManager; it is also passed to the
     * watch intent, so both refer to the same list.
     */
    private val ITEM_LIST_TAG = "follow_feeds_tag"

    // moments
    private var adapter: WatchFinishAdapter? = null
    /**
     * Three-column grid of at most momentLimit moments.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Gets bannerAdapter and a page listener only in showFeeds.
     */
    private var viewPager: ViewPager? = null
    private var bannerAdapter: FollowBannerAdapter? = null
    private var prevButton: View? = null
    private var nextButton: View? = null
    private var avatarView: GoldBorderRoundedView? = null
    private var nameView: TextView? = null
    private var sexAgeView: SexAgeView? = null
    private var levelView: HostLevelView? = null
    private var followButton: TextView? = null

    private var statsGroup: Group? = null

    private var heatView: TextView? = null

    private var heatLabel: TextView? = null

    private var durationView: TextView? = null

    // 推荐语
    private var reasonView: TextView? = null

    // 更多动态
    private var moreButton: ImageView? = null
    /**
     * The grid shows at most this many moments; a longer list reveals the more button.
     */
    private val momentLimit = 3

    // loading
    private var loadingView: ImageView? = null
    /**
     * Taken from the drawable of the loading image, so that drawable must be an AnimationDrawable
     * or the cast in init throws.
     */
    private var loadingAnimation: AnimationDrawable? = null

    /**
     * Arrow animation shown beside the swipe hint, only on a live.
     */
    private var lottieView: LottieAnimationView? = null
    /**
     * Shows either the countdown text or the swipe hint; each caller sets size, text and color
     * together.
     */
    private var hintView: TextView? = null

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and findViewById below finds them.
        LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.apw, this, true)

        // context is nullable in the constructor but is dereferenced here, so a null context
        // throws during construction.
        setBackgroundColor(context!!.resources.getColor(R.color.color_gray_222222))
        // Top padding of the status bar height keeps the content below the status bar.
        setPadding(0, statusBarHeight, 0, 0)

        val topbar = findViewById<TopBarView>(com.kailintv.xiaotuailiao.R.id.e23)
        topbar.apply {
            leftButton.visibility = GONE

            titleView.apply {
                text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.d61)
                setTextColor(context.resources?.getColor(R.color.white) ?: 0)
            }
            titleView.setTextSize(18f)

            rightImageButton.apply {
                visibility = VISIBLE
                setImageResource(com.qihoo.qchatkit.R.drawable.common_icon_close_big)
            }
            // Notifies the listener first, then finishes the host Activity; with a non-Activity
            // context only the listener runs.
            rightImageButton.setOnClickListener {
                this@WatchFinishView.getListener()?.onClose()

                if (context is Activity)
                    context.finish()
            }

            setBackgroundResource(R.color.color_gray_222222)
        }

        // moment
        adapter = WatchFinishAdapter { it -> onBodyClick() }
        recyclerView = findViewById(com.kailintv.xiaotuailiao.R.id.d23)
        recyclerView?.apply {
            adapter = this@WatchFinishView.adapter
            // Three columns, matching momentLimit, so the shown moments fill one row.
            layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            addItemDecoration(WatchFinishAdapter.GridItemDecoration())
        }

        // feed view pager
        viewPager = findViewById(com.kailintv.xiaotuailiao.R.id.vd)
        // Created here but attached to the pager only once feeds arrive in showFeeds.
        bannerAdapter = FollowBannerAdapter()

        // 跳转首页
        findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.e4r)?.run {
            setOnClickListener {
                onHomeClick(context)
            }
        }

        // 跳转打招呼
        findViewById<TextView>(com.kailintv.xiaotuailiao.R.id.e9o)?.run {
            setOnClickListener {
                onGreetingClick()
            }
        }

        // feed 切换
        prevButton = findViewById(com.kailintv.xiaotuailiao.R.id.bv4)
        nextButton = findViewById(com.kailintv.xiaotuailiao.R.id.d9s)

        prevButton?.run {
            setOnClickListener {
                onPrevClick()
            }
        }

        nextButton?.run {
            setOnClickListener {
                onNextClick()
            }
        }

        // author info
        avatarView = findViewById(com.kailintv.xiaotuailiao.R.id.bbb)
        nameView = findViewById(com.qihoo.qchatkit.R.id.tv_name)
        sexAgeView = findViewById(com.qihoo.qchatkit.R.id.sex_age_view)
        levelView = findViewById(com.qihoo.qchatkit.R.id.host_level_view)

        // follow
        followButton = findViewById(com.kailintv.xiaotuailiao.R.id.e8w)

        // 数据
        statsGroup = findViewById(com.kailintv.xiaotuailiao.R.id.b1_)
        heatView = findViewById(com.kailintv.xiaotuailiao.R.id.elv)
        heatView?.setTypeface(typeface)
        heatLabel = findViewById(com.kailintv.xiaotuailiao.R.id.eft)

        durationView = findViewById(com.kailintv.xiaotuailiao.R.id.efw)
        durationView?.setTypeface(typeface)

        // 推荐理由
        reasonView = findViewById(com.kailintv.xiaotuailiao.R.id.e8n)

        // 更多动态
        moreButton = findViewById(com.kailintv.xiaotuailiao.R.id.bns)

        // loading
        loadingView =
            findViewById<ImageView>(com.qihoo.qchatkit.R.id.iv_loading).apply {
                // The cast throws if the layout's drawable is not an AnimationDrawable.
                loadingAnimation = drawable as AnimationDrawable
            }

        // 滑动查看更多直播
        lottieView = findViewById(com.kailintv.xiaotuailiao.R.id.c8h)

        hintView = findViewById(com.kailintv.xiaotuailiao.R.id.ei2)
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    fun getListener() = mListener

    /**
     * Fills the view for one finished watch. It stores the id and host, resets, starts the async
     * load and binds the host; then it fills the stats and sets isLive last. durationValue takes
     * the replay's own duration, or the duration argument for a live. For a null feed the labels
     * read as for a replay and heat shows "0".
     */
    fun showFinish(
        relateid: String,
        feed: BaseFocusFeed?,
        author: AuchorBean,
        duration: Long?,
        heat: String?,
        live: Boolean
    ) {
        this.relateId = relateid
        this.author = author

        // The safe cast gives null for any feed that is not a LiveFeed.
        publicRoom = (feed as? LiveFeed)?.publicroom

        adapter?.relateId = relateid

        // reset runs before loadData, so moments, feeds, hint and countdown left from an earlier
        // call are cleared before new results can show.
        reset()
        loadData()

        bindAuthor(author)

        // Stays 0 when feed is null or is neither a ReplayFeed nor a LiveFeed.
        var durationValue = 0L
        feed?.run {
            when (this) {
                is ReplayFeed -> {
                    // A replay shows its own duration and its highest_heat, formatted; the heat
                    // argument sets no text here.
                    durationValue = this.duration

                    heatView?.text = NumberUtils.formatCount(this.highest_heat)
                    heatLabel?.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bp4)
                }

                is LiveFeed -> {
                    // The bare duration here is showFinish's parameter, which takes precedence
                    // over members of the implicit receiver; null becomes 0.
                    durationValue = duration ?: 0L

                    heatView?.text = heat
                    heatLabel?.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdh)
                }
            }

            // Stats are hidden only when the duration is 0 and the heat argument is exactly "0";
            // for example, a replay with duration 0 and heat argument "12" keeps them visible.
            if (durationValue == 0L && heat == "0") {
                statsGroup?.visibility = View.INVISIBLE
            } else {
                statsGroup?.visibility = View.VISIBLE
            }
        } ?: apply {

            heatLabel?.text = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bp4)
            heatView?.text = "0"

        }

        // A null feed shows duration 0 through the same formatter.
        durationView?.setText(
            TimeUtils.formatDuration(durationValue, ":")
        )

        isLive = live
    }

    // 恢复初始状态
    private fun reset() {
        // Clears the user-action flag so that a fresh countdown can auto-play again.
        clicked = false
        hintView?.visibility = View.INVISIBLE
        lottieView?.visibility = View.INVISIBLE

        countdown = 5
        // Cancels a pending tick from an earlier showFinish so that two countdowns never run at
        // once.
        handler.removeMessages(256)

        setFollowSectionVisible(false)
        setMomentSectionVisible(false)

        prevButton?.visibility = View.GONE
        nextButton?.visibility = View.GONE
        reasonView?.text = ""
        moreButton?.visibility = View.GONE

        adapter?.clear()
    }

    /**
     * Sends the moments and follow-feed requests in one ConcurrentDataLoader batch, with the
     * loading animation running. The callback reads the responses by index, slot 0 for moments and
     * slot 1 for focus data, and checks each type before the cast. Each section is shown only when
     * its list is non-empty. Any error in the batch hides both sections and starts no countdown.
     */
    private fun loadData() {
        startLoading()

        val loader = ConcurrentDataLoader()
        val requests = arrayOfNulls<ModelAdapterRequest<*>>(2)
        requests[0] = ModelAdapterRequest<MomentBean>(
            HttpConstant.FEED.MOMENT_LIST
        ).apply {
            addGetParameter("relateid", relateId)
            // Empty offset asks for the first page of moments.
            addGetParameter("offset", "")
            setParser(MomentBean.MomentDataParser())
        }

        requests[1] = ModelAdapterRequest<FocusData>(
            HttpConstant.FEED.FOLLOW_FEEDS
        ).apply {
            addGetParameter("liveId", relateId)
            // room_id is added only while the user is on stage in a proom.
            if (ProomStateGetter.getInstance().isOnStage) {
                addGetParameter("room_id", ProomStateGetter.getRoomId())
            }
            setParser(FocusData.FocusDataParser())
        }

        // Response classes in the same order as the requests array.
        val classes = arrayOf(
            MomentBean::class.java,
            FocusData::class.java,
        )

        loader.load(requests, classes, object : ConcurrentDataLoader.Callbacks {
            override fun onLoaded(responses: Array<out Any?>) {
                // Skips all UI work when there is no context or the Activity is finishing.
                if (context == null || (context is Activity && (context as Activity).isFinishing)
                ) return

                stopLoading()

                if (ConcurrentDataLoader.hasError(responses)) {
                    setMomentSectionVisible(false)
                    setFollowSectionVisible(false)
                    return
                }

                var listValid = false
                // The size and type checks avoid a cast failure on a short or mismatched response
                // array.
                val momentBean = if (responses.isNotEmpty() && responses[0] is MomentBean) {
                    responses[0] as MomentBean
                } else null
                if (momentBean != null && !momentBean.list.isNullOrEmpty()) {
                    listValid = true
                }

                if (listValid) {
                    setMomentSectionVisible(true)
                    // listValid is true only when momentBean is non-null with a non-empty list, so
                    // the !! cannot throw here.
                    showMoments(momentBean!!.list)
                } else {
                    setMomentSectionVisible(false)
                }

                var feedsValid = false
                val focusData = if (responses.size > 1 && responses[1] is FocusData) {
                    responses[1] as FocusData
                } else null

                if (focusData != null && !focusData.feeds.isNullOrEmpty()) {
                    feedsValid = true
                }

                if (feedsValid) {
                    setFollowSectionVisible(true)

                    // Tags each feed with this page's source name before it is displayed or
                    // stored.
                    focusData?.feeds?.applySourcesAndRanks("看播结束页")

                    showFeeds(focusData!!.feeds)
                } else {
                    setFollowSectionVisible(false)
                }

                // The countdown starts only when feeds exist: the text shows the current value (5
                // after reset) and the first tick comes 1000 ms later.
                if (feedsValid) {
                    hintView?.apply {
                        setTextSize(12.0f)
                        text = "若无其他操作，${countdown}s后将自动为您播放精彩直播"
                        setTextColor(
                            context.resources.getColor(R.color.color_ffffff_alpha40)
                        )
                        visibility = View.VISIBLE

                        // The qualifier is needed because inside hintView.apply a bare handler
                        // would resolve to the TextView's own View.getHandler().
                        this@WatchFinishView.handler.sendEmptyMessageDelayed(256, 1000L)
                    }
                } else {
                    // With no feeds there is no countdown, only the swipe hint and arrow, and
                    // those only on a live.
                    lottieView?.visibility = if (isLive) View.VISIBLE else View.INVISIBLE
                    hintView?.apply {
                        setTextSize(14.0f)
                        text = "滑动查看更多精彩直播"
                        setTextColor(
                            context.resources.getColor(R.color.color_red_FF51AD)
                        )
                        visibility = if (isLive) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        })

    }

    private fun startLoading() {
        loadingAnimation?.start()
        loadingView?.visibility = View.VISIBLE
    }

    private fun stopLoading() {
        loadingView?.visibility = View.GONE
        loadingAnimation?.stop()
    }

    /**
     * A non-null host fills the avatar, name, gender, level and follow button and wires their
     * clicks; null blanks them and removes the avatar and follow click listeners.
     */
    private fun bindAuthor(author: AuchorBean?) {
        if (author != null) {
            avatarView?.let { imageView ->
                imageView.setAuthor(
                    author,
                    author.avatar,
                    author.verifiedType,
                    author.gradeCode
                )
            }
            // An avatar click stops the countdown, then opens the profile.
            avatarView?.let { imageView ->
                imageView.setOnClickListener {
                    handleClickAction()
                    openProfile(author.uid)
                }
            }
            nameView?.let { textview ->
                textview.text = author.verifiedName
            }
            sexAgeView?.apply {
                // The age argument is always 0 here.
                setSexAge(author.gender, 0)
            }
            // updateFollowButton reads the author field, not this parameter; both callers set the
            // field before calling bindAuthor.
            updateFollowButton()
            followButton?.apply {
                setOnClickListener {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "focus_click")
                    handleClickAction()
                    // The button does not change here; it changes only when onEventMainThread
                    // receives a matching UserBean.
                    toggleFollow(author)
                }
            }
            levelView?.apply {
                setLevel(author.charmlevel)
                visibility = VISIBLE
            }
        } else {
            avatarView?.let { imageView ->
                imageView.setAuthor(
                    null,
                    "",
                    0,
                    null
                )
            }
            avatarView?.setOnClickListener(null)

            nameView?.let { textview ->
                textview.text = ""
            }

            sexAgeView?.apply {
                visibility = View.GONE
            }

            levelView?.apply {
                visibility = View.GONE
            }

            // updateFollowButton right after this sets selection again from the author field, so
            // this false holds only when that field is null or not followed.
            followButton?.let { imageView ->
                imageView.isSelected = false
            }
            updateFollowButton()
            followButton?.setOnClickListener(null)
        }

    }

    /**
     * Selection comes from author.followed (false when there is no author), and the label is
     * picked from that selection.
     */
    private fun updateFollowButton() {
        followButton?.apply {
            isSelected = author?.followed ?: false
            text = StringUtils.getString(
                if (followButton?.isSelected == true) com.kailintv.xiaotuailiao.R.string.adr
                else com.kailintv.xiaotuailiao.R.string.e8
            )
        }
    }

    /**
     * Logged in: a followed host is unfollowed, otherwise followed with "0" as the second
     * argument; logged out: the login screen opens instead.
     */
    private fun toggleFollow(author: AuchorBean?) {
        if (UserUtilsLite.isLogin()) {
            if (author != null) {
                if (author.followed) {
                    UserNetHelper.unfollow(author.getUid().toString())
                } else {
                    UserNetHelper.followUser(author.getUid().toString(), "0")
                }
            }
        } else {
            // The cast throws if the context is not an Activity.
            ActivityJumpUtils.jumpLoginActivity(context as Activity)
        }
    }

    /**
     * Marks the user as active, cancels the countdown and replaces its text with the swipe hint,
     * shown only on a live. Every click path and every page change calls this.
     */
    private fun handleClickAction() {
        LivingLog.log("zhangsan", "handleClickAction-------")

        clicked = true

        handler.removeMessages(256)

        // 只有在直播间内的结束页才展示箭头
        lottieView?.visibility = if (isLive) View.VISIBLE else View.INVISIBLE

        hintView?.visibility = if (isLive) View.VISIBLE else View.INVISIBLE
        hintView?.apply {
            setTextSize(14.0f)
            text = "滑动查看更多精彩直播"
            setTextColor(
                context.resources.getColor(R.color.color_red_FF51AD)
            )
        }
    }

    /**
     * Example: with 5 moments the grid shows the first 3, and the more button shows only if
     * moments are enabled. Its click listener is set either way. With 3 or fewer the button is
     * hidden and its listener removed.
     */
    fun showMoments(moments: ArrayList<MomentItemBean>) {
        var momentSize = moments.size

        moreButton?.run {
            if (momentSize > momentLimit) {
                if (UserUtilsLite.isMomentEnabled()) {
                    visibility = VISIBLE
                }
                setOnClickListener {
                    handleClickAction()

                    val intent = Intent(context, MomentActivity::class.java)
                    intent.putExtra("relateid", relateId)

                    if (context is Activity) {
                        context.startActivity(intent)
                    }
                }
            } else {
                visibility = GONE
                setOnClickListener(null)
            }
        }

        if (momentSize > momentLimit) {
            momentSize = momentLimit
        }
        // The ArrayList copy detaches the adapter's items from the caller's list, whose subList
        // would otherwise remain a view of it.
        adapter?.items = (
            java.util.ArrayList<Any>(
                moments.subList(
                    0,
                    momentSize
                )
            )
        )
    }

    /**
     * Hands feeds to the banner adapter and to WatchesPagerManager under ITEM_LIST_TAG, then
     * attaches a page listener. The first page's reason, statistics, exposure and next button are
     * set directly once the adapter is attached.
     */
    fun showFeeds(feeds: List<BaseFeed>) {
        bannerAdapter?.setItems(feeds)
        WatchesPagerManager.getInstance().putFeeds(ITEM_LIST_TAG, feeds)

        viewPager?.run {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                // Every page change, including those from the prev and next buttons, counts as
                // user activity and cancels the countdown.
                override fun onPageSelected(position: Int) {
                    EventAgentWrapper.onEvent(
                        AppEnvLite.getContext(), "END_PAGE_SCROLL_NEXT"
                    )

                    onPageUserAction()

                    // The try covers the index and the BaseFocusFeed cast; a failure is only
                    // printed, and the remaining updates for that page are skipped.
                    try {
                        (feeds[position] as BaseFocusFeed?)?.reason?.let { reason ->
                            reasonView?.text = reason
                        }

                        // Example: with 3 feeds, position 0 hides prev and shows next, and
                        // position 2 shows prev and hides next.
                        if (position > 0) {
                            prevButton?.visibility = View.VISIBLE
                        } else {
                            prevButton?.visibility = View.GONE
                        }

                        if (position >= feeds.size - 1) {
                            nextButton?.visibility = View.GONE
                        } else {
                            nextButton?.visibility = View.VISIBLE
                        }

                        bannerAdapter?.statisticManager?.onViewAppear2(feeds[position].tjdot)

                        reportExposure(position, feeds)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })

            adapter = bannerAdapter
            setPageMargin(0)
            // Keeps up to 3 pages on each side of the current page built.
            setOffscreenPageLimit(3)

            setPageTransformer(true, ScaleTransformer())

            // feeds must be non-empty, because the lines below index feeds[currentItem] outside
            // any try; loadData calls this only with a non-empty list.
            setCurrentItem(0)

            (feeds[currentItem] as BaseFocusFeed?)?.reason?.let { reason ->
                reasonView?.text = reason
            }

            bannerAdapter?.statisticManager?.onViewAppear2(feeds[currentItem].tjdot)

            reportExposure(currentItem, feeds)

            // With a single feed the next button stays hidden, as reset left it.
            if (feeds.size > 1) {
                nextButton?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Toggles the container view of the recommended-feed section.
     */
    fun setFollowSectionVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(com.kailintv.xiaotuailiao.R.id.ast)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(com.kailintv.xiaotuailiao.R.id.ast)?.visibility = View.GONE
        }
    }

    /**
     * Showing does not bring back the more button; only showMoments sets it visible.
     */
    fun setMomentSectionVisible(visible: Boolean) {
        if (visible) {
            findViewById<View>(com.kailintv.xiaotuailiao.R.id.evk)?.visibility = View.VISIBLE
            findViewById<View>(com.kailintv.xiaotuailiao.R.id.em7)?.visibility = View.VISIBLE
            recyclerView?.visibility = View.VISIBLE
        } else {
            findViewById<View>(com.kailintv.xiaotuailiao.R.id.evk)?.visibility = View.GONE
            findViewById<View>(com.kailintv.xiaotuailiao.R.id.em7)?.visibility = View.GONE
            moreButton?.visibility = View.GONE
            recyclerView?.visibility = View.GONE
        }
    }

    // 重新拉取主播信息，uid 一致时刷新展示
    fun refreshAuthorInfo() {
        val listener = object : ModelRequestListener<AuchorBean> {
            override fun onResponse(bean: AuchorBean?) {
                if (TextUtils.equals(bean?.getUid(), author?.getUid())) {
                    author = bean
                    bindAuthor(author)
                }
            }

            override fun onAsyncResponse(bean: AuchorBean?) {
            }

            override fun onFailure(e: HttpError, errno: Int, msg: String, bean: AuchorBean?) {
            }
        }
        val request: HttpRequest<*> = ModelRequest(1, HttpConstant.Login.USER_INFO, listener)
        request.addPostParameter("uid", author?.getUid())
        HttpClient.addRequest(request)
    }

    private fun onPageUserAction() {
        handleClickAction()
    }

    /**
     * Does nothing for an empty id or a context that is not an Activity; the click event is logged
     * only after the launch.
     */
    private fun openProfile(clickedId: String?) {
        if (TextUtils.isEmpty(clickedId))
            return

        context?.run {
            if (this is Activity) {
                PersonalActivity.launch(
                    this,
                    clickedId,
                    "",
                    0
                )

                EventAgentWrapper.onEvent(this,
                    "home_click"
                )
            }
        }
    }

    /**
     * Each tick lowers countdown, updates the text and queues the next tick; at zero that queued
     * tick is removed again. Trace: 5 → 4 after 1 s … → 0 after 5 s. At zero, clicked shows the
     * swipe hint; otherwise auto-play is attempted.
     */
    override fun handleMessage(msg: Message?) {
        if (msg?.what == 256) {
            countdown--
            hintView?.text =
                "若无其他操作，${countdown}s后将自动为您播放精彩直播"

            handler.sendEmptyMessageDelayed(256, 1000L)

            if (countdown == 0) {
                handler.removeMessages(256)

                if (clicked) {
                    hintView?.apply {
                        setTextSize(14.0f)
                        text = "滑动查看更多精彩直播"
                        setTextColor(
                            context.resources.getColor(R.color.color_red_FF51AD)
                        )
                        visibility = if (isLive) View.VISIBLE else View.INVISIBLE
                    }
                    lottieView?.visibility = if (isLive) View.VISIBLE else View.INVISIBLE
                } else {
                    // Auto-play always opens the first banner item, whatever page is showing, when
                    // it is a live; another feed there (a replay) opens nothing. The feeds were
                    // stored in WatchesPagerManager under ITEM_LIST_TAG, so the watch screen can
                    // page through the same list. Load-more is turned off for it.
                    val items = bannerAdapter?.getItems()
                    if (!items.isNullOrEmpty()) {
                        (items[0] as? LiveFeed)?.let { item ->
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "end_page_auto_play")
                            //“自动播放时“点击”一次
                            val intent = WatchesListActivity.WatchIntent.createIntent(
                                context,
                                item,
                                "watch_finish",
                                0,
                                ITEM_LIST_TAG,
                                0
                            )
                            WatchesListActivity.WatchIntent.setLoadMore(false, intent)
                            context.startActivity(intent)
                            // Set after the launch, so a later countdown finish will not open the
                            // watch screen a second time.
                            clicked = true
                        }
                    }
                }
            }
        }
    }

    /**
     * The isRegistered check avoids EventBus's exception when the same subscriber is registered
     * twice.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }

        mDetached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }

        // Cancels the countdown so that a detached view cannot start auto-play.
        handler.removeMessages(256)

        // Releases the display statistics kept under this tag.
        DisplayStatisticRouter.release("follow_feeds_tjdot_tag")

        mDetached = true
    }

    /**
     * Receives follow and unfollow results on the main thread; type 3 is treated as follow and
     * type 4 as unfollow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: UserBean) {
        if (mDetached) {
            return
        }

        when (bean.type) {
            3 -> {
                // Success for the shown host marks it followed; any other result toasts errmsg
                // when it is present, else the generic string.
                if (bean.errno == 0 && TextUtils.equals(
                        bean.mUserId,
                        author?.uid
                    )
                ) {
                    author?.followed = true
                    updateFollowButton()
                } else if (!TextUtils.isEmpty(bean.errmsg)) {
                    ToastUtils.showToastText(
                        context,
                        bean.errmsg
                    )
                } else {
                    ToastUtils.showToast(context, com.kailintv.xiaotuailiao.R.string.crk)
                }
            }

            4 -> {
                // Success for the shown host toasts, then marks it unfollowed; any other result
                // shows the generic toast.
                if (bean.errno == 0 && TextUtils.equals(
                        bean.mUserId,
                        author?.uid
                    )
                ) {
                    ToastUtils.showToast(context, com.kailintv.xiaotuailiao.R.string.cre)
                    author?.followed = false
                    updateFollowButton()
                } else {
                    ToastUtils.showToast(context, com.kailintv.xiaotuailiao.R.string.crk)
                }
            }
        }
    }

    /**
     * Needs both a host and an Activity context; logged-out users are sent to login and no dialog
     * opens.
     */
    private fun sayHello() {
        author?.run {
            context?.run {
                if (this is Activity) {
                    if (!UserUtilsLite.isLogin()) {
                        ActivityJumpUtils.jumpLoginActivity(this)
                        return
                    }
                    SayHelloDialogManager(this, getUid()).show()
                }
            }
        }
    }

    private fun onBodyClick() {
        handleClickAction()
    }

    /**
     * ViewPager clamps the index, so prev on the first page stays at 0; the resulting page change
     * also calls handleClickAction.
     */
    private fun onPrevClick() {
        handleClickAction()
        viewPager?.run {
            setCurrentItem(currentItem - 1)
        }
    }

    private fun onNextClick() {
        handleClickAction()
        viewPager?.run {
            setCurrentItem(currentItem + 1)
        }
    }

    /**
     * An empty or null publicRoom opens home with just_skipto_hot; otherwise it opens the party
     * category ranking.
     */
    private fun onHomeClick(context: Context) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "end_page_goto_home")

        handleClickAction()

        val bundle = Bundle()
        if (TextUtils.isEmpty(publicRoom)) {
            bundle.putBoolean("just_skipto_hot", true)
        } else {
            bundle.putString("rank_name", TitleCategoryBean.PARTY_CATEGORY)
        }

        MainActivity.launchWithBundle(
            context,
            bundle
        )
    }

    private fun onGreetingClick() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "end_page_click_greeting")

        handleClickAction()

        sayHello()
    }

    /**
     * Reports only when the position is in range, the feed is a LiveFeed and isAllowReport is
     * true; the second report runs after secondSource is set to the feed's reason.
     */
    fun reportExposure(integer: Int?, list: List<BaseFeed>?) {
        if (integer != null) {
            val position = integer.toInt()
            if (list != null && position >= 0 && position < list.size) {
                val baseFeed = list[position]
                if (baseFeed is LiveFeed) {
                    val liveFeed = baseFeed
                    if (liveFeed.isAllowReport()) {
                        liveFeed.reportExposure()
                        liveFeed.secondSource = liveFeed.reason
                        liveFeed.reportLiveFeedExposure()
                    }
                }
            }
        }
    }
}
