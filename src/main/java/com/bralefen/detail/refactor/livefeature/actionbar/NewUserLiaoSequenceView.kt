/*
 * Shows an icon, a mm:ss countdown text and a numeric badge, all driven by a NewUserCountDownBean.
 * setData styles the view and starts the countdown. In non-LiaoYiLiao mode the start time comes
 * from a CountdownManager timer query; otherwise it comes from the bean's seconds. onCountdownTick
 * then re-posts itself every second through weakHandler on the main looper until remainingSeconds
 * drops below zero, when onTimeUp runs. EventBus subscriptions are active only while the view is
 * attached; they refresh the badge or re-run setData. Exposure reports (entrance and dotMap) fire
 * at most once each, either in setData or when the view becomes VISIBLE.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.CustomConstraint
import com.bralefen.base.WeakHandler
import com.bralefen.countdown.CountdownManager
import com.bralefen.countdown.info.CountDownEventBean
import com.bralefen.countdown.info.TimerInfo
import com.bralefen.detail.WatchesListActivity
import com.bralefen.finder.Finder
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.mytaskredpoint.RedPointEventBus
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.newuser.info.NewUserCountDownBean
import com.bralefen.newuser.manager.NewUserManager
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.kailintv.xiaotuailiao.R
import com.lidroid.xutils.BaseBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements WeakHandler.IHandler so that weakHandler delivers the tick message to handleMessage
 * on the main thread.
 */
class NewUserLiaoSequenceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr), WeakHandler.IHandler {

    private var imageBg: ImageView? = null
    private var countdownText: TextView? = null
    private var markNumText: TextView? = null

    private var lastSeconds = 0
    /**
     * When false, refreshView keeps the badge hidden while no countdown is running, even if the
     * count is positive.
     */
    private var needUnfinishedTaskNumber = true
    private var defaultText: String? = null
    /**
     * When true, the badge shows bean.mark instead of the unfinished-task count stored in
     * PreferenceManager for the current user.
     */
    private var useMarkNum = false
    /**
     * True only for countdownType 2. Ticks then decrement only while CountdownManager is counting
     * and not paused.
     */
    private var isCountdownType = false
    private var countDownBean: NewUserCountDownBean? = null
    /**
     * Set when a new non-empty uniqueId arrives. setVisibility sends the entrance report on the
     * next VISIBLE and clears the flag, provided the bean has a scheme.
     */
    private var pendingSchemeReport = false

    // 记录上一次的唯一标识符
    private var lastUniqueId: String? = null

    /**
     * Runs only inside WatchesListActivity. countDownBean, roomId and uid must all be non-null
     * here, because each !! throws otherwise.
     */
    fun doPointTimeOver() {
        if (context is WatchesListActivity) {
            val feedId: String? = (context as WatchesListActivity).roomId
            val uid: String? = (context as WatchesListActivity).uid
            NewUserManager.getInstance().submitCountdownTask(
                countDownBean!!, feedId!!, uid!!, object : ModelRequestListener<BaseBean> {
                    override fun onResponse(item: BaseBean?) {
                    }

                    override fun onAsyncResponse(item: BaseBean?) {
                    }

                    override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    }

                })
        }
    }

    /**
     * Exposure parameters taken from the bean. isDotShown guards the report, so it is sent once,
     * whichever of setData or setVisibility sees the view VISIBLE first.
     */
    var dotMap: MutableMap<String, Any?>? = null  //点位统计

    /**
     * An empty or null default hides the text entirely. The visibility check avoids re-setting
     * VISIBLE on every call.
     */
    private fun updateDefaultText() {
        if (defaultText.isNullOrEmpty()) {
            countdownText?.visibility = GONE
        } else {
            if (countdownText?.visibility != View.VISIBLE) {
                countdownText?.visibility = VISIBLE
            }
            countdownText?.text = defaultText
        }
    }

    /**
     * remainingSeconds below zero means no countdown is running. Only then does this method touch
     * badge visibility and the default text; during a countdown the text keeps showing mm:ss.
     */
    private fun refreshView() {
        val smallNum = if (!useMarkNum) {
            PreferenceManager.getUnfinishedTaskCount(UserUtilsLite.getUserId())
        } else {
            countDownBean?.mark ?: 0
        }

        if (smallNum > 0) {
            //未开始倒计时
            if (remainingSeconds < 0) {
                markNumText?.visibility = if (needUnfinishedTaskNumber) VISIBLE else GONE
                updateDefaultText()
            }

            markNumText?.text = "$smallNum"
            // markNumText must be bound by initView here, since a null layoutParams fails this
            // non-null cast.
            val lp = markNumText?.layoutParams as ViewGroup.LayoutParams
            // The badge widens with digit count: 1–9 gets 16 dp, 10–99 gets 26 dp, 100 and up gets
            // 36 dp. For example, a count of 12 gives 26 dp.
            if (smallNum <= 9) {
                lp.width = DisplayUtils.dip2px(16f)
            } else if (smallNum > 9 && smallNum < 100) {
                lp.width = DisplayUtils.dip2px(26f)
            } else if (smallNum >= 100) {
                lp.width = DisplayUtils.dip2px(36f)
            }
        } else {
            markNumText?.visibility = GONE
            //未开始倒计时
            if (remainingSeconds < 0) {
                updateDefaultText()
            }
        }
    }

    /**
     * Reports only URLs containing "activity_id", copying just the whitelisted query keys and
     * using "" for a missing value. For example, "?activity_id=5&foo=1" yields {activity_id=5}.
     */
    private fun reportActivityEntrance(url: String?) {
        if (url != null && url.contains("activity_id")) {
            val map = HashMap<String, String>()
            val uri = Uri.parse(url)
            val queryParam = "activity_id,activity_name,activity_day,gift_name,gift_value,entrance_type"
            for (param in uri.queryParameterNames) {
                if (queryParam.split(",").contains(param)) {
                    map[param] = uri.getQueryParameter(param) ?: ""
                }
            }
            Finder.trackEventHashMap("common_activity_room_public_popup_entrance_exposure", map)
        }
    }

    /**
     * A null bean is ignored. The order matters: the pending tick is cancelled before
     * remainingSeconds is replaced, and the countdown is restarted only after the text is styled.
     */
    fun setData(countDownBean: NewUserCountDownBean?) {
        if (countDownBean == null) {
            return
        }

        LivingLog.log("devtag", "NewUserLiaoSequenceView setData: $countDownBean")

        // 比较唯一标识符来判断是否需要上报曝光
        if (!countDownBean.uniqueId.isNullOrEmpty() && !TextUtils.equals(lastUniqueId, countDownBean.uniqueId)) {
            pendingSchemeReport = true
        }
        lastUniqueId = countDownBean.uniqueId

        this.countDownBean = countDownBean
        isLiaoYiLiao = countDownBean.isLiaoYiLiao
        useMarkNum = countDownBean.isUseMarkNum
        isCountdownType = countDownBean.countdownType == 2
        defaultText = countDownBean.txt_default
        this.tag = countDownBean.scheme
        needUnfinishedTaskNumber = countDownBean.needUnfinishedTaskNumber
        remainingSeconds = countDownBean.seconds
        // Cancelling first keeps two tick chains from running at once, which would decrement twice
        // per second.
        weakHandler.removeMessages(WATCH_LIVE_AUDIENCE_COUNT_REFRESH_MSG)
        // imageBg!! requires initView to have run.
        GlideImageLoader.getInstance().loadImage(countDownBean.default_icon, imageBg!!)
        if (countdownText != null) {
            countDownBean.txt_color?.let {
                countdownText!!.setTextColor(StringUtilsLite.parseColor(it, context.resources.getColor(R.color.s7)))
            }
            countDownBean.bgc_start?.let {
                // With no bgc_end, both gradient stops use the start color, giving a solid fill.
                applyGradientBackground(context, countdownText!!, it, countDownBean.bgc_end ?: it)
            }
            if (defaultText != null) {
                updateDefaultText()
            }
        }

        // This branch discards the bean's seconds and uses the timer's displayEndTime. The
        // callback hops to the main thread, shows the default state first, and leaves
        // remainingSeconds at -1 if info is null. Example: an end 95,500 ms past server time gives
        // 95 s; the first tick then shows "01:34".
        if (!isLiaoYiLiao) {
            CountdownManager.getInstance()
                .queryTimerAsync(countDownBean.countdown_id, object : CountdownManager.CountDownListener {
                    override fun onTimerQueried(info: TimerInfo?) {
                        weakHandler.post {
                            weakHandler.removeMessages(WATCH_LIVE_AUDIENCE_COUNT_REFRESH_MSG)
                            remainingSeconds = -1
                            refreshView()
                            if (info != null) {
                                val diff = info.displayEndTime - HttpUtilsLite.getServerTime()
                                remainingSeconds = (diff / 1000).toInt()
                                lastSeconds = remainingSeconds
                                if (remainingSeconds > 0) {
                                    onCountdownTick()
                                    countdownText?.visibility = VISIBLE
                                    refreshView()
                                } else {
                                    remainingSeconds = -1
                                    refreshView()
                                }
                            }
                        }
                    }
                }
            )
        } else {
            // LiaoYiLiao mode counts down from the bean's own seconds.
            if (remainingSeconds > 0) {
                onCountdownTick()
                countdownText?.visibility = VISIBLE
                refreshView()
            } else {
                remainingSeconds = -1
                refreshView()
            }
        }

        // 只有在未上报过点位统计的情况下才进行上报
        if (!isDotShown) {
            val mutableDotMap = countDownBean.dotMap
            if (mutableDotMap != null) {
                dotMap = mutableDotMap
                if (!dotMap.isNullOrEmpty() && visibility == VISIBLE) {
                    isDotShown = true
                    @Suppress("UNCHECKED_CAST")
                    FinderEventsManager.reportFromMapEvent(dotMap as Map<String, Any>)
                }
            }
        }
    }

    // 标记点位统计是否已上报
    var isDotShown = false

    /**
     * Defaults to true, so before any setData the timer query path is skipped and onTimeUp would
     * call doPointTimeOver.
     */
    private var isLiaoYiLiao = true

    /**
     * 设置新用户按钮显示
     *
     * @param visible 是否显示
     */
    fun setNewUserBtnShown(visible: Boolean) {
        LivingLog.log("devtag", "NewUserLiaoSequenceView setNewUserBtnShow: $visible")
        if (visible) {
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }

    /**
     * Zero-pads both fields and does not cap minutes, so 3725 gives "62:05". Callers pass only
     * non-negative values.
     */
    fun formatTime(seconds: Int): String {
        val sec = seconds % 60
        val min = seconds / 60
        val timeBuilder = StringBuilder()

        if (min >= 10) {
            timeBuilder.append(min)
        } else {
            timeBuilder.append("0")
                .append(min)
        }
        timeBuilder.append(":")
        if (sec >= 10) {
            timeBuilder.append(sec)
        } else {
            timeBuilder.append("0")
                .append(sec)
        }
        return timeBuilder.toString()
    }

    /**
     * -1 is the idle sentinel. Any negative value makes refreshView show the default text instead
     * of the timer.
     */
    var remainingSeconds = -1
        private set
    private val WATCH_LIVE_AUDIENCE_COUNT_REFRESH_MSG = 3

    /**
     * Stops further ticks. remainingSeconds stays negative, so refreshView restores the idle
     * display.
     */
    fun onTimeUp() {
        weakHandler.removeMessages(WATCH_LIVE_AUDIENCE_COUNT_REFRESH_MSG)
        refreshView()
        if (isLiaoYiLiao) {
            // 聊一聊的时候到了时间就上报
            doPointTimeOver()
        }
    }

    /**
     * Each call decrements first and then either ends the countdown or schedules the next call in
     * 1 s. For type 2 while paused, the value holds but ticks keep being scheduled, so counting
     * resumes without a restart.
     */
    fun onCountdownTick() {
        if (isCountdownType) {
            // countdownType 为 2 时，只在全局倒计时计数中且未暂停时递减
            val m = CountdownManager.getInstance()
            if (m.countingEnabled.get() && !m.paused.get()) {
                remainingSeconds -= 1
            }
        } else {
            // 默认每秒递减
            remainingSeconds -= 1
        }

        if (remainingSeconds < 0) {
            onTimeUp()
        } else {
            countdownText?.text = formatTime(remainingSeconds)
            val delay = 1000L
            weakHandler.sendEmptyMessageDelayed(WATCH_LIVE_AUDIENCE_COUNT_REFRESH_MSG, delay)
        }
    }

    val weakHandler: WeakHandler = WeakHandler(this, Looper.getMainLooper())

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            WATCH_LIVE_AUDIENCE_COUNT_REFRESH_MSG -> onCountdownTick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.aah
    }

    /**
     * Binds the child views before the first refreshView. Every later refreshView depends on
     * markNumText being present.
     */
    override fun initView() {
        imageBg = findViewById(com.qihoo.qchatkit.R.id.image_bg)
        countdownText = findViewById(R.id.dtt)
        countdownText?.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        markNumText = findViewById(R.id.dsj)
        refreshView()
    }

    /**
     * Drops the bean and stops ticking. remainingSeconds is left as it was.
     */
    fun clearData() {
        countDownBean = null
        weakHandler.removeMessages(WATCH_LIVE_AUDIENCE_COUNT_REFRESH_MSG)
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects. Unregistering on
     * detach stops events reaching a detached view.
     */
    override fun onAttachedToWindow() {
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }

        refreshView()
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Push types 158 and 283 re-read the unfinished-task count, but only for a logged-in user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(item: BasePushMessage?) {
        item ?: return
        when (item.mType) {
            158, 283 -> {
                LogManager.getInstance2().i("redpoint", "WatchesListActivity--收到push--158--消息")
                if (UserUtilsLite.isLogin()) {
                    refreshView() //未完成任务数量改变
                }
            }
        }
    }

    /**
     * For the entrance report, the scheme's "url" query parameter is preferred, falling back to
     * the scheme itself. Parse errors are caught so that a malformed scheme cannot break
     * setVisibility.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility == VISIBLE && pendingSchemeReport) {
            countDownBean?.scheme?.let { scheme ->
                try {
                    val uri = Uri.parse(scheme)
                    val path = uri.getQueryParameter("url")
                    if (TextUtils.isEmpty(path)) {
                        reportActivityEntrance(countDownBean!!.scheme)
                    } else {
                        reportActivityEntrance(path)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                pendingSchemeReport = false
            }
        }

        if (dotMap != null && visibility == VISIBLE) {
            if (!dotMap.isNullOrEmpty() && !isDotShown) {
                isDotShown = true
                // 上报曝光点位
                @Suppress("UNCHECKED_CAST")
                FinderEventsManager.reportFromMapEvent(dotMap as Map<String, Any>)
            }
        }
    }

    /**
     * The refresh waits 2 s before re-reading the badge count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(item: RedPointEventBus?) {
        if (item == null) {
            return
        }
        if (UserUtilsLite.isLogin()) {
            //未完成任务数量改变
            weakHandler.postDelayed({ refreshView() }, 2000)
        }
    }

    /**
     * Only an event for this bean's countdown_id with state 3 restarts the view via setData with
     * the current bean. Every other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CountDownEventBean?) {
        if (event != null && countDownBean != null) {
            if (TextUtils.equals(event.id, countDownBean!!.countdown_id)) {
                val state = event.state
                if (state != 1) {
                    if (state == 3) {
                        weakHandler.post { setData(countDownBean) }
                    }
                }
            }
        }
    }
}
