/*
 * Shows a top-anchored live-room invitation window built from the first feed of a NewUserLiveData
 * passed in the intent. onCreate sets up the window, binds the views and reads the extras, then
 * refreshUI fills in the texts and avatars, reports a "show" event, starts the countdown and plays
 * the avatar entrance. The countdown runs on handler message 102, one tick per second, and ends by
 * entering the room or closing. onStop and onRestart pause and resume those ticks, while onPause
 * and onResume decide which ending is used. Every way of closing reports a pop_page event, and the
 * dismiss flag keeps finish from also reporting "blank_close".
 */
package com.bralefen.main.activedialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.engine.glide.GlideImageLoader
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.base.WeakHandler
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.NewUserLiveData
import com.bralefen.detail.NewUserParams
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.newuserhelper.NewUserUseCaseParams
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.views.RoundHeadWithLiving
import com.kailintv.xiaotuailiao.R
import java.util.Random

@Route(path = "/activity/enterproomguide")
class EnterPRoomGuideActivity : BaseFragmentActivity(), View.OnClickListener, WeakHandler.IHandler {
    /**
     * Set only by dismiss(). While it is false, finish() treats the close as a plain exit and
     * reports "blank_close", for example after a system back or the finish() in refreshUI.
     */
    private var dismiss = false
    private lateinit var rootView: ViewGroup
    private lateinit var ivClose: ImageView
    private lateinit var ivHeadCenter: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView
    private lateinit var tvAccept: TextView
    private lateinit var ivHead1: RoundHeadWithLiving
    private lateinit var ivHead2: RoundHeadWithLiving
    private lateinit var ivHead3: RoundHeadWithLiving
    private lateinit var ivHead4: RoundHeadWithLiving
    private lateinit var ivHead5: RoundHeadWithLiving
    private lateinit var ivHead6: RoundHeadWithLiving
    private lateinit var ivHead7: RoundHeadWithLiving
    private lateinit var ivHead8: RoundHeadWithLiving
    private lateinit var lottieBreathing: LottieAnimationView
    private var liveData: NewUserLiveData? = null
    private var tag: String? = null
    private var rankName: String? = null
    private var userType: String? = null
    /**
     * True only when onStop removed a pending countdown tick, so that onRestart knows it must post
     * the tick again.
     */
    private var fromStop = false
    /**
     * True between onResume and onPause. When the countdown ends, this decides between entering
     * the room and just dismissing.
     */
    private var onResumed = false
    /**
     * Delivers the countdown messages (what = 102) to handleMessage through the IHandler
     * interface.
     */
    private val handler = WeakHandler(this)
    /**
     * Holds the endless float animators so that onDestroy can cancel them, since they would
     * otherwise never stop.
     */
    private val floatAnimSets = mutableListOf<AnimatorSet>()
    //是否使用默认主题
    private val isDefaultTheme = true
    /**
     * The first tick lowers this to 5 and shows it. The label then reads 5, 4, 3, 2, 1 one second
     * apart, and the tick after 1 ends the countdown about 5 s after the start.
     */
    private var countTime = 6

    /**
     * Needs a non-empty feed list whose first item carries room_entry_guidance. Otherwise it
     * finishes, and nothing else on the page runs.
     */
    private fun refreshUI(data: NewUserLiveData?) {
        val guideBean = data?.takeIf { it.feeds != null && it.feeds.size > 0 }
            ?.feeds?.get(0)?.room_entry_guidance
        if (guideBean == null) {
            finish()
            return
        }
        //埋点
        val liveFeed = data?.feeds?.get(0) as? LiveFeed
        liveFeed?.let {
            val args: HashMap<String, String?> = HashMap()
            args["pop_page"] = "show"
            args["room_id"] = it.publicroom ?: it.relateid
            args["rank_name"] = getRankName()
            args["user_type"] = getUserType()
            FinderEventsManager.reportStringMapEventG(args)
        }
        tvTitle.text = guideBean.invite_nickname
        tvSubTitle.text = guideBean.small_title
        GlideImageLoader.getInstance().loadImage(guideBean.invite_image, ivHeadCenter)

        // Avatar index 0..7 fills ivHead1..ivHead8 in order. Entries past index 7 are ignored, and
        // heads with no entry are left as the layout set them. The second argument to setHead is
        // true only when is_anchor() returns 1.
        if (!guideBean.link_image_avatar.isNullOrEmpty()) {
            for (i in guideBean.link_image_avatar!!.indices) {
                val avatar = guideBean.link_image_avatar!![i]
                when (i) {
                    0 -> ivHead1.setHead(avatar.image, (avatar.is_anchor() == 1))
                    1 -> ivHead2.setHead(avatar.image, (avatar.is_anchor() == 1))
                    2 -> ivHead3.setHead(avatar.image, (avatar.is_anchor() == 1))
                    3 -> ivHead4.setHead(avatar.image, (avatar.is_anchor() == 1))
                    4 -> ivHead5.setHead(avatar.image, (avatar.is_anchor() == 1))
                    5 -> ivHead6.setHead(avatar.image, (avatar.is_anchor() == 1))
                    6 -> ivHead7.setHead(avatar.image, (avatar.is_anchor() == 1))
                    7 -> ivHead8.setHead(avatar.image, (avatar.is_anchor() == 1))
                }
            }
        }

        //开始倒计时
        handler.sendEmptyMessage(102)
        // Starts right after the first countdown tick is posted, so the entrance and the countdown
        // run together.
        playHeadEntrance()
    }

    /**
     * Each of the four offsets is nextInt(20) - 10, which gives -10..9 px. Each axis goes 0 → d1 →
     * d2 and then reverses, repeating forever, over 2000 ms linear. For example, with d1 = -3 and
     * d2 = 7 the view drifts 0 → -3 → 7 and back again.
     */
    private fun startFloatAnimation(view: View) {
        var animator1: ObjectAnimator? = null
        var animator2: ObjectAnimator? = null
        val distanceY1 = (Random().nextInt(20) - 10).toFloat()
        val distanceY2 = (Random().nextInt(20) - 10).toFloat()
        val distanceX1 = (Random().nextInt(20) - 10).toFloat()
        val distanceX2 = (Random().nextInt(20) - 10).toFloat()
        animator1 = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, distanceY1, distanceY2)
            ?.apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
            }
        animator2 = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, distanceX1, distanceX2)
            ?.apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
            }
        val animSet = AnimatorSet()
        animSet.interpolator = LinearInterpolator()
        animSet.duration = 2000
        animSet.playTogether(animator1, animator2)
        animSet.start()
        floatAnimSets.add(animSet)
    }

    /**
     * Navigation happens only when the data is present, the activity is not finishing and the
     * first feed is a LiveFeed. dismiss() runs in every case, so no "blank_close" is reported
     * after this call.
     */
    private fun enterRoom(data: NewUserLiveData?, popPage: String) {
        if (data != null && !isFinishing) {
            val feedBeans: List<BaseFeed> = data.feeds
            if (feedBeans.isNotEmpty()) {
                val liveFeed = data.feeds[0] as? LiveFeed
                if (liveFeed != null) {
                    val offsetStr: String = data.offset
                    // A non-numeric offset such as "abc" becomes 0, while "20" becomes 20.
                    val offset = offsetStr.toIntOrNull() ?: 0
                    // The load-more parameters and the feed list are both keyed by tag, so the
                    // live screen opened below can find them with the same tag.
                    WatchesListLoadMoreManager.putParams(tag!!,
                        NewUserParams(NewUserUseCaseParams(data.name, tag!!, offset), data.more)
                    )
                    WatchesPagerManager.getInstance().putFeeds(tag, feedBeans)
                    val args: HashMap<String, String?> = HashMap()
                    args["pop_page"] = popPage
                    args["room_id"] = liveFeed.publicroom ?: liveFeed.relateid
                    args["rank_name"] = getRankName()
                    args["user_type"] = getUserType()
                    FinderEventsManager.reportStringMapEventG(args)
                    ActivityJumpUtils.jumpLiveActivity(this@EnterPRoomGuideActivity,"交友房进房引导","",liveFeed,"voice_guide_room",tag,-1, null)
                }
            }
        }
        dismiss()
    }

    /**
     * The dp offsets are turned into pixels. Heads 1, 3, 6 and 8 start to the left (negative X)
     * and take 1130 ms. Heads 2, 5, 4 and 7 start to the right and take 1230 ms, so the two sides
     * land at slightly different times.
     */
    private fun playHeadEntrance() {
        playEntranceAnimation(ivHead1, -DisplayUtils.dp2px(83f).toFloat(), -DisplayUtils.dp2px(6f).toFloat(), 1130L)
        playEntranceAnimation(ivHead3, -DisplayUtils.dp2px(127f).toFloat(), -DisplayUtils.dp2px(29f).toFloat(), 1130L)
        playEntranceAnimation(ivHead6, -DisplayUtils.dp2px(128f).toFloat(), DisplayUtils.dp2px(39f).toFloat(), 1130L)
        playEntranceAnimation(ivHead8, -DisplayUtils.dp2px(80f).toFloat(), -DisplayUtils.dp2px(52f).toFloat(), 1130L)
        playEntranceAnimation(ivHead2, DisplayUtils.dp2px(128f).toFloat(), DisplayUtils.dp2px(53f).toFloat(), 1230L)
        playEntranceAnimation(ivHead5, DisplayUtils.dp2px(75f).toFloat(), DisplayUtils.dp2px(25f).toFloat(), 1230L)
        playEntranceAnimation(ivHead4, DisplayUtils.dp2px(135f).toFloat(), -DisplayUtils.dp2px(36f).toFloat(), 1230L)
        playEntranceAnimation(ivHead7, DisplayUtils.dp2px(97f).toFloat(), -DisplayUtils.dp2px(48f).toFloat(), 1230L)
    }

    /**
     * The view is made visible first, because the set fades it in from alpha 0 while it slides
     * from (startX, startY) back to its layout position. fillAfter keeps that end state. The float
     * animation starts only in onAnimationEnd, so drifting never overlaps the entrance.
     */
    private fun playEntranceAnimation(view: View, startX: Float, startY: Float, duration: Long) {
        view.visibility = View.VISIBLE
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.duration = duration
        val translateAnimation = TranslateAnimation(startX, 0f, startY, 0f)
        val alphaAnimation = AlphaAnimation(0f, 1f)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                startFloatAnimation(view)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        view.startAnimation(animationSet)
    }

    /**
     * Reports "blank_close" only if no dismiss() came first and the first feed is a LiveFeed. An
     * empty feed list reports nothing.
     */
    override fun finish() {
        if (!dismiss) {
            liveData?.feeds?.firstOrNull()?.let {
                if (it is LiveFeed) {
                    val args: HashMap<String, String?> = HashMap()
                    args["pop_page"] = "blank_close"
                    args["room_id"] = it.publicroom ?: it.relateid
                    args["rank_name"] = getRankName()
                    args["user_type"] = getUserType()
                    FinderEventsManager.reportStringMapEventG(args)
                }
            }
        }
        super.finish()
    }

    /**
     * Each tick above 1 decrements the count, updates the label and posts the next tick 1000 ms
     * later. At 1 the countdown stops: it enters the room with "default_click" if the activity is
     * resumed, otherwise it dismisses without navigating.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            102 -> {
                if (countTime > 1) {
                    countTime--
                    val tips: String = StringUtils.getString(R.string.enter_room_countdown, countTime.toString())
                    StringUtils.setSpanText(tvAccept, tips, 0, 4, 14)
                    handler.sendEmptyMessageDelayed(102, 1000)
                } else {
                    // Clears any extra queued tick, such as one posted by onRestart, so the ending
                    // cannot run twice.
                    handler.removeMessages(102)
                    if (onResumed) {
                        enterRoom(liveData, "default_click")
                    } else {
                        dismiss()
                    }
                }
            }
        }
    }

    fun getRankName() = rankName

    /**
     * The close button reports "close" and then dismisses. A tap anywhere on the root view enters
     * the room with the "click" event.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.qihoo.qchatkit.R.id.iv_close -> {
                liveData?.feeds?.get(0)?.let {
                    if (it is LiveFeed) {
                        val args: HashMap<String, String?> = HashMap()
                        args["pop_page"] = "close"
                        args["room_id"] = it.publicroom ?: it.relateid
                        args["rank_name"] = getRankName()
                        args["user_type"] = getUserType()
                        FinderEventsManager.reportStringMapEventG(args)
                    }
                }
                dismiss()
            }
            com.qihoo.qchatkit.R.id.root_view -> {
                enterRoom(liveData, "click")
            }
        }
    }

    /**
     * The title feature, the fullscreen flags and the theme are all applied before super.onCreate
     * and setContentView, because these window settings must be in place before any content is
     * added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // These attributes are changed by applyWindowLayout and only then written back to the
        // window by applyWindowAttributes.
        val params = window.attributes
        applyWindowLayout(params)
        applyWindowAttributes(window, params)
        super.onCreate(savedInstanceState)
        setContentView(com.qihoo.qchatkit.R.layout.layout_proom_guide_snack_bar)
        rootView = findViewById(com.qihoo.qchatkit.R.id.root_view)
        rootView.setOnClickListener(this)
        ivClose = findViewById(com.qihoo.qchatkit.R.id.iv_close)
        lottieBreathing = findViewById(com.qihoo.qchatkit.R.id.lottie_breathing_light)
        ivClose.setOnClickListener(this)
        ivHeadCenter = findViewById(com.qihoo.qchatkit.R.id.iv_head_center)
        tvTitle = findViewById(com.qihoo.qchatkit.R.id.tv_center_title)
        tvSubTitle = findViewById(com.qihoo.qchatkit.R.id.tv_center_chat)
        tvAccept = findViewById(com.qihoo.qchatkit.R.id.tv_accept)

        ivHead1 = findViewById(com.qihoo.qchatkit.R.id.iv_head_1)
        ivHead2 = findViewById(com.qihoo.qchatkit.R.id.iv_head_2)
        ivHead3 = findViewById(com.qihoo.qchatkit.R.id.iv_head_3)
        ivHead4 = findViewById(com.qihoo.qchatkit.R.id.iv_head_4)
        ivHead5 = findViewById(com.qihoo.qchatkit.R.id.iv_head_5)
        ivHead6 = findViewById(com.qihoo.qchatkit.R.id.iv_head_6)
        ivHead7 = findViewById(com.qihoo.qchatkit.R.id.iv_head_7)
        ivHead8 = findViewById(com.qihoo.qchatkit.R.id.iv_head_8)

        // Heads 1, 3, 4, 5 and 8 get 32f and head 7 gets 38f. Heads 2 and 6 are not resized here.
        ivHead1.setHeadSize(32f)
        ivHead3.setHeadSize(32f)
        ivHead4.setHeadSize(32f)
        ivHead5.setHeadSize(32f)
        ivHead8.setHeadSize(32f)
        ivHead7.setHeadSize(38f)
        lottieBreathing.playAnimation()

        tag = intent?.getStringExtra("tag")
        rankName = intent?.getStringExtra("rank_name")
        userType = intent?.getStringExtra("user_type")
        liveData = intent?.getParcelableExtra("data")

        LivingLog.log("EnterPRoomGuideActivity", "---onCreate---tag:${tag}")
        // Without data it dismisses right away. Because it returns here, refreshUI never runs, so
        // no countdown or animation starts.
        if (liveData == null) {
            dismiss()
            return
        }

        refreshUI(liveData)
    }

    /**
     * Cancels the infinite float animators and clears the list, since nothing else stops them.
     */
    override fun onDestroy() {
        super.onDestroy()
        floatAnimSets.forEach { it.cancel() }
        floatAnimSets.clear()
        LivingLog.log("EnterPRoomGuideActivity", "---onDestroy---")
    }

    /**
     * Marks the activity as not resumed, so a countdown ending now dismisses instead of entering
     * the room.
     */
    override fun onPause() {
        super.onPause()
        onResumed = false
        LivingLog.log("EnterPRoomGuideActivity", "---onPause---")
    }

    /**
     * Resumes only when onStop had removed a pending tick. The next tick comes 600 ms later and
     * continues from the saved countTime. For example, a count saved at 3 shows 2 on that tick.
     */
    override fun onRestart() {
        super.onRestart()
        //移除倒计时消息
        //延迟600ms重新发送消息
        LivingLog.log("EnterPRoomGuideActivity", "---onRestart---移除倒计时消息，延迟600ms重新发送" +
                " needRestore=$fromStop" + "  countdownTime=$countTime")
        if (fromStop) {
            fromStop = false
            if (handler.hasMessages(102)){
                handler.removeMessages(102)
            }
            handler.sendEmptyMessageDelayed(102, 600)
        }
    }

    override fun onResume() {
        super.onResume()
        onResumed = true
        LivingLog.log("EnterPRoomGuideActivity", "---onResume---")
    }

    override fun onStart() {
        super.onStart()
        LivingLog.log("EnterPRoomGuideActivity", "---onStart---")
    }

    /**
     * fromStop is set only if a tick was actually pending. A countdown that had already ended is
     * not restarted later.
     */
    override fun onStop() {
        super.onStop()
        //当应用切换到后台或被其他页面覆盖时，移除倒计时消息
        LivingLog.log("EnterPRoomGuideActivity", "---onStop---切换后台或被其他页面覆盖时，移除倒计时消息" +
                " needRestore=$fromStop" + "  countdownTime=$countTime")
        if (handler.hasMessages(102)) {
            handler.removeMessages(102)
            fromStop = true
        }
    }

    fun getTag() = tag

    fun getUserType() = userType

    /**
     * Because isDefaultTheme is a constant true, enter_room_guide_theme is always the theme
     * applied. The window is the screen width minus 20 dp wide and 250 dp plus the status bar
     * height tall, pinned to the top. The pending transition supplies the enter and exit
     * animations.
     */
    protected fun applyWindowLayout(wlp: WindowManager.LayoutParams) {
        if (isDefaultTheme) {
            setTheme(R.style.enter_room_guide_theme)
        } else {
            setTheme(R.style.v4)
        }
        wlp.width = (DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(20f))
        wlp.height = (DisplayUtils.dp2px(250f) + DisplayUtils.getStatusBarHeight(this)).toInt()
        wlp.gravity = Gravity.TOP
        overridePendingTransition(com.qihoo.qchatkit.R.anim.mini_push_down_in, com.qihoo.qchatkit.R.anim.mini_push_down_out)
    }

    /**
     * The flag must be set before finish() so that finish skips the "blank_close" report. This is
     * the exit used by the close button, by enterRoom, by the countdown ending and by the
     * missing-data path.
     */
    fun dismiss() {
        dismiss = true
        finish()
    }

    /**
     * Does nothing when either the window or the params are null.
     */
    protected fun applyWindowAttributes(
        window: Window?,
        params: WindowManager.LayoutParams?
    ) {
        if (window != null && params != null) {
            window.setAttributes(params)
        }
    }

    /**
     * Only forwards to the superclass.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
