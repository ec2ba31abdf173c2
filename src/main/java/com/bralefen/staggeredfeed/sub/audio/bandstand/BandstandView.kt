/*
 * Shows a horizontally scrolling carousel of FM live feeds inside a card, and plays the stream of
 * whichever item settles into place. bindListFeed drives setup: it stops playback, applies the
 * voice preference, binds the header, builds a rotated item list and adapter, then seeds the
 * current item. When the RecyclerView goes idle, the scroll listener picks the settled position,
 * refreshes the reason text and image, updates currentIndex and currentFeed, restarts playback if
 * the stream differs, and reports exposure. Touch and scroll callbacks share scrollOffset,
 * lastVibrateOffset and touching to give haptic ticks while dragging. EventBus handlers,
 * registered only while attached, switch the voice checkbox and the mute state.
 */
package com.bralefen.staggeredfeed.sub.audio.bandstand

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.feed.BandstandInfoBean
import com.bralefen.bean.feed.BandstandItemLiveFeed
import com.bralefen.bean.feed.BandstandListLiveFeed
import com.bralefen.bean.reportLiveFeedExposure
import com.bralefen.env.AppConstants
import com.bralefen.feeds.ConstraintLayoutWithPlayView
import com.bralefen.feeds.R
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.minisizewatch.MinisizeActionRemove
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.staggeredfeed.sub.audio.LiveFeedViewHolder
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click and touch listener, so onClick and onTouch tell views apart by identity.
 */
class BandstandView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayoutWithPlayView(context, attrs, defStyleAttr), View.OnClickListener,
        View.OnTouchListener {

    //// 当前展示的 FM index
    var currentIndex = 0

    //// 当前展示的 FM 数据
    var currentFeed: BandstandItemLiveFeed? = null

    /**
     * The idle-scroll handler writes lastFMListPosition on this object, and bindFeedList reads it
     * back to restore the scroll position.
     */
    var listFeed: BandstandListLiveFeed? = null
        private set
    private var firstSource: String? = null
    var title: String? = null
        private set
    var adapter: BandstandFMAdapter? = null
        private set
    /**
     * Horizontal distance in px accumulated from onScrolled since the last touch down, up, cancel
     * or pointer change.
     */
    var scrollOffset: Int = 0
    private var rankName: String? = null
    var pendingScroll: Boolean = true
    /**
     * Rotated copy of the bound list with the last item moved to the front; the adapter is built
     * on this same list.
     */
    var feedItems: ArrayList<BandstandItemLiveFeed> = arrayListOf<BandstandItemLiveFeed>()
        private set

    /**
     * 10dp on each side, so the total is 20dp converted to px.
     */
    val horizontalMargin: Int by lazy {
        DisplayUtils.dip2px(10f) * 2
    }
    /**
     * Screen width minus both margins; the inflated content is added at this width.
     */
    val rootViewWidth: Int by lazy {
        DisplayUtils.getScreenWidth() - horizontalMargin
    }

    // 当前是否手动滚动
    var touching = false
        private set

    val linearSnapHelper: LinearSnapHelper by lazy {
        LinearSnapHelper()
    }
    /**
     * Value of scrollOffset at the last vibration; the next tick fires once the distance from it
     * reaches 15px.
     */
    var lastVibrateOffset: Int = 0

    private var exposureEnabled = false

    // 0-off 1-open -1-empty
    private var pullFlowMode = -1

    /**
     * Routes checkbox changes to onVoiceToggled, which ignores changes that were not made by a
     * press.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        onVoiceToggled(button, isChecked)
    }

    /**
     * Forwards adapter item taps to the external listener, together with the section title.
     */
    private val fmItemClickListener = object : BandstandFMAdapter.OnClickFMItemListener {

        override fun onItemClick(itemView: View, position: Int, fmFeed: BandstandItemLiveFeed) {
            listener?.onItemClick(itemView, position, fmFeed, title)
        }

    }

    /**
     * Null when the service is not a Vibrator, so every use of it is null-safe.
     */
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    var reasonImage: ImageView? = null
        private set
    private var animationIcon: ImageView? = null
    private var titleView: TextView? = null
    private var moreButton: TextView? = null
    private var goButton: TextView? = null
    var reasonView: TextView? = null
        private set
    var recyclerView: RecyclerView? = null
        private set
    var voiceCheckBox: CheckBox? = null
        private set

    private var layoutManager: LinearLayoutManager? = null

    var listener: LiveFeedViewHolder.Listener? = null
        private set

    init {
        LivingLog.log("BandstandView", "--init--")

        // Inflated with no parent, then added with an explicit width of rootViewWidth and
        // wrap-content height.
        addView(inflate(context, R.layout.view_bandstand, null), rootViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        container = findViewById<View>(R.id.bandstand_container) as ViewGroup
        reasonImage = findViewById(R.id.iv_reason)
        animationIcon = findViewById(R.id.iv_animation)
        titleView = findViewById(R.id.tv_title)
        voiceCheckBox = findViewById(R.id.cb_voice)
        voiceCheckBox?.visibility = View.VISIBLE
        moreButton = findViewById(R.id.tv_more)
        goButton = findViewById(R.id.tv_go)
        reasonView = findViewById(R.id.tv_reason)
        val bandstandImage: ImageView? = findViewById(R.id.iv_bandstand)
        recyclerView = findViewById(R.id.rv_fm_list)
        recyclerView?.isFocusableInTouchMode = false

        reasonView?.setOnClickListener(this)
        goButton?.setOnClickListener(this)
        animationIcon?.setOnClickListener(this)
        voiceCheckBox?.setOnCheckedChangeListener(checkedListener)

        // Overrides onLayoutCompleted to report exposure once, after the first real layout pass.
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {

            override fun onLayoutCompleted(state: RecyclerView.State) {
                super.onLayoutCompleted(state)

                // 一开始执行一次
                if (pendingScroll && !state.isPreLayout) {
                    pendingScroll = false
                    processExposure()
                }
            }
        }

        recyclerView?.layoutManager = layoutManager

        recyclerView?.setOnTouchListener(this)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only state 0 (idle, after a fling or snap finishes) is handled.
                when (newState) {
                    0 -> {
                        val layoutManager = this@BandstandView.recyclerView?.layoutManager
                                as androidx.recyclerview.widget.LinearLayoutManager
                        // Prefers the last fully visible index if it is above 0, then the first
                        // fully visible index if above 0, else 0; for example, a last fully
                        // visible index of 1003 gives 1003.
                        var position = when {
                            layoutManager.findLastCompletelyVisibleItemPosition() > 0 -> {
                                layoutManager.findLastCompletelyVisibleItemPosition()
                            }
                            layoutManager.findFirstCompletelyVisibleItemPosition() > 0 -> {
                                layoutManager.findFirstCompletelyVisibleItemPosition()
                            }
                            else -> {
                                0
                            }
                        }

                        // Adapter positions are large virtual indices (the list starts near 1000),
                        // so the modulo maps them back into feedItems; with 5 items, 1003 becomes
                        // 3. feedItems must be non-empty here.
                        position %= feedItems.size

                        listFeed?.apply {
                            // feedItems[k] holds feed_data[k-1] for k ≥ 1, so position - 1
                            // converts back to the feed_data index, floored at 0; for example, 3
                            // is stored as 2.
                            lastFMListPosition = if (position >= 1) {
                                position - 1
                            } else {
                                0
                            }
                        }

                        reasonView?.text = feedItems[position].feed?.feed?.reason

                        feedItems[position].feed?.feed?.let {
                            it.reason_color_value?.let { url ->
                                GlideImageLoader.getInstance().loadImage(
                                        url,
                                        reasonImage!!,
                                        overrideWidth = -1,
                                        overrideHeight = -1
                                )
                            }
                        }

                        this@BandstandView.currentIndex = position
                        this@BandstandView.currentFeed = feedItems[position]
                        // Playback is restarted only if it is not already playing this same sn and
                        // usign, so snapping back to the current stream keeps it running.
                        feedItems[position].let {
                            if (!(isPlaying() && TextUtils.equals(sourceUrl, it.sn)
                                            && TextUtils.equals(sourceTag, it.relay?.usign))) {
                                sourceUrl = it.sn
                                sourceTag = it.relay?.usign
                                startPlayback()
                            }
                        }
                        processExposure()
                    }
                    else -> {
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dx

                // While the finger is moving, a tick fires every 15px of travel; for example, an
                // offset going from 0 to 16 vibrates and records 16, and the next tick needs 31 or
                // 1.
                if ((Math.abs(scrollOffset - lastVibrateOffset) >= 15) && touching) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A one-shot of 50ms at amplitude 100, on the 1–255 scale.
                        vibrator?.vibrate(VibrationEffect.createOneShot(50, 100))
                    } else {
                        // deprecated in API 26
                        vibrator?.vibrate(50)
                    }
                    lastVibrateOffset = scrollOffset
                }
            }
        })

        moreButton?.setOnClickListener(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        LivingLog.log("BandstandView", "--onAttachedToWindow--")
        EventBusManager.getInstance().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        LivingLog.log("BandstandView", "--onDetachedFromWindow--")
        EventBusManager.getInstance().unregister(this)
    }

    /**
     * More opens the party room route with the rank name and sources; go, reason and animation all
     * open the current feed, but only go also reports a click. Nothing happens while currentFeed
     * is null.
     */
    override fun onClick(v: View?) {
        when (v) {
            moreButton -> {
                FinderEventsManager.reportPublicRoomMoreClick("music_more")
                val postcard = ARouter.getInstance().build("/activity/partyroom")
                postcard.withString("key_rank_name", rankName)
                postcard.withString("first_source", firstSource)
                postcard.withString("second_source", "更多")
                postcard.navigation()
            }
            goButton -> {
                // 进入直播间
                currentFeed?.let {
                    listener?.onItemClick(v!!, currentIndex, it, title)
                    FinderEventsManager.reportPublicRoomMusicClick("go_now")
                }
            }
            reasonView, animationIcon -> {
                // 进入直播间
                currentFeed?.let {
                    listener?.onItemClick(v!!, currentIndex, it, title)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns false so the RecyclerView still handles scrolling. Down, up, cancel and pointer
     * changes reset both offsets and stop vibration; only a move sets touching.
     */
    override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                lastVibrateOffset = 0
                scrollOffset = 0
                vibrator?.cancel()
                touching = false
            }
            MotionEvent.ACTION_MOVE -> {
                touching = true
            }
        }
        return false
    }

    /**
     * State 1 forces voice off and mutes if voice was on, then syncs the animation to the
     * checkbox. setMute must be called directly because onVoiceToggled ignores programmatic
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(info: MinisizeWatchInfo) {
        LivingLog.log("BandstandView", "--onEventMainThread--MinisizeWatchInfo state:${info.state}")
        when (info.state) {
            1 -> {
                if (voiceCheckBox?.isChecked == true) {
                    voiceCheckBox?.isChecked = false
                    setMute(true)
                }
            }
        }
        (animationIcon?.drawable as? Animatable)?.run {
            if (voiceCheckBox?.isChecked == true) {
                start()
            } else {
                stop()
            }
        }
    }

    /**
     * If voice is off, re-derives it from pullFlowMode and voice-assist mode, and mutes to match,
     * since the checkbox change alone does not reach setMute.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(minisize: MinisizeActionRemove) {
        LivingLog.log("BandstandView", "--onEventMainThread--MinisizeActionRemove")
        if (voiceCheckBox?.isChecked == false) {
            voiceCheckBox?.isChecked = pullFlowMode == 1 && !AppConstants.voiceAssistMode
            setMute(!(pullFlowMode == 1 && !AppConstants.voiceAssistMode))
        }
        (animationIcon?.drawable as? Animatable)?.run {
            if (voiceCheckBox?.isChecked == true) {
                start()
            } else {
                stop()
            }
        }
    }

    /**
     * A null index does nothing; the item at that adapter list index is reported only when
     * isAllowReport is true.
     */
    fun reportItemExposure(integer: Int?) {
        integer?.let { adapter?.list?.get(it) }?.also {
            if (it.isAllowReport) {
                it.reportExposure()
                it.reportLiveFeedExposure()
            }
        }
    }

    /**
     * Enabling exposure immediately reports the currently settled item.
     */
    fun setExposureEnabled(enable: Boolean) {
        exposureEnabled = enable
        processExposure()
    }

    /**
     * Does nothing until exposure is enabled.
     */
    private fun processExposure() {
        if (!exposureEnabled) {
            // ignore
        } else {
            // Posts to the main thread and picks the position the same way as the idle handler.
            // Any exception, such as a missing layout manager or an empty list, is swallowed.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val layoutManager: androidx.recyclerview.widget.LinearLayoutManager =
                            recyclerView?.layoutManager as LinearLayoutManager
                    val position = when {
                        layoutManager.findLastCompletelyVisibleItemPosition() > 0 -> {
                            layoutManager.findLastCompletelyVisibleItemPosition()
                        }
                        layoutManager.findFirstCompletelyVisibleItemPosition() > 0 -> {
                            layoutManager.findFirstCompletelyVisibleItemPosition()
                        }
                        else -> {
                            0
                        }
                    }
                    reportItemExposure(position % feedItems.size)
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * A stored preference of -1 means there is no user choice, so the feed's is_pull_flow decides;
     * a stored 0 or 1 wins over the feed.
     */
    private fun applyListFeedState(feed: BandstandListLiveFeed) {
        listFeed = feed

        pullFlowMode = PreferenceManagerLite.getBandstandVoiceConfig().run {
            when (this) {
                -1 -> feed.attr.is_pull_flow
                else -> this
            }
        }

        // This programmatic check does not mute or unmute, because the box is not pressed.
        voiceCheckBox?.isChecked = pullFlowMode == 1 && !AppConstants.voiceAssistMode
    }

    /**
     * Seeds the reason text and image and the playback source without starting playback. feedItems
     * must already be filled, because index 0 is read.
     */
    private fun bindItemFeed(feed: BandstandItemLiveFeed?) {
        reasonView?.text = feed?.feed?.feed?.reason
        feed?.feed?.feed?.let {
            it.reason_color_value?.let { url ->
                GlideImageLoader.getInstance().loadImage(
                        url,
                        reasonImage!!
                )
            }
        }
        // A small backward scroll; when it moves, it ends in the idle state and so runs the
        // selection logic of the scroll listener.
        recyclerView?.smoothScrollBy(-10, 0)

        currentIndex = 0
        currentFeed = feedItems[0]
        sourceUrl = feed?.sn
        sourceTag = feed?.relay?.usign
    }

    fun setFirstSourceOnly(value: String?) {
        firstSource = value
    }

    /**
     * Hides the more button when the rank name is empty. The voice animation is visible only if
     * the checkbox is already checked.
     */
    fun bindInfo(bandstandInfoBean: BandstandInfoBean) {
        title = bandstandInfoBean.title
        titleView?.text = bandstandInfoBean.title
        rankName = bandstandInfoBean.rank_name
        moreButton?.visibility = if (rankName.isNullOrEmpty()) View.GONE else View.VISIBLE
        goButton?.text = bandstandInfoBean.button_name

        GlideImageLoader.getInstance().loadResource(
                R.drawable.bandstand_voice_anim,
                animationIcon,
                visible = voiceCheckBox?.isChecked == true
        )
    }

    /**
     * Order matters: applyListFeedState sets the checkbox before bindInfo reads it, and
     * bindFeedList fills feedItems before bindItemFeed indexes it. feed_data must be non-empty.
     */
    fun bindListFeed(
            feed: BandstandListLiveFeed,
            listener: LiveFeedViewHolder.Listener?
    ) {
        stopPlayback()
        releasePlayView()
        applyListFeedState(feed)
        bindInfo(feed.attr)
        bindFeedList(feed.feed_data, listener)
        bindItemFeed(feed.feed_data[0])
    }

    fun bindFeedList(
            feedList: List<BandstandItemLiveFeed>,
            listener: LiveFeedViewHolder.Listener?
    ) {
        // Rotates the list so the last item comes first; for example, [A, B, C] becomes [C, A, B].
        feedItems.clear()
        feedItems.add(feedList[feedList.lastIndex])
        feedItems.addAll(feedList.subList(0, feedList.lastIndex))

        adapter = BandstandFMAdapter(context = context, feedItems, fmItemClickListener)
        recyclerView?.adapter = adapter

        linearSnapHelper.attachToRecyclerView(recyclerView)

        // Largest multiple of the size that is at most 1000, so middle % size is 0; with 3 items
        // it is 999.
        val middle = 1000 - 1000 % feedItems.size
        (recyclerView?.layoutManager as? LinearLayoutManager)?.also {
            it.scrollToPosition(
                    middle + if (listFeed?.lastFMListPosition == 0) {
                        0
                    } else {
                        listFeed?.lastFMListPosition!!
                    }
            )
        }
        this.listener = listener

    }

    /**
     * Only user presses count. The choice is saved as 1 or 0 in preferences, so later bindings use
     * it over the feed attribute.
     */
    private fun onVoiceToggled(view: CompoundButton, isChecked: Boolean) {
        if (!view.isPressed) {
            return
        }
        setMute(!isChecked)
        FinderEventsManager.reportPublicRoomMusicClick(
                if (isChecked) {
                    "voice_open"
                } else {
                    "voice_shut"
                }
        )
        (animationIcon?.drawable as? Animatable)?.run {
            if (isChecked) {
                start()
            } else {
                stop()
            }
        }
        pullFlowMode = if (isChecked) {
            1
        } else {
            0
        }
        PreferenceManagerLite.setBandstandVoiceConfig(
                if (isChecked) {
                    1
                } else {
                    0
                }
        )
    }
}
