/*
 * Shows a live-room gift entry: an icon with a usable-count label, plus a circular cooldown
 * progress and countdown text while the gift cools down. setData2 binds a bean and hides
 * everything when the bean has no taskInfo. startCoolDownIfNeeded starts a per-second
 * CountDownWorker; when it ends, the view resets, retries the bubble tip and calls
 * manager.addFreeNum for the current task. Popup tips go through the manager given to setManager,
 * and lastTaskId lets each task id prompt at most once until clearData. currentTaskId, coolingDown
 * and the worker are shared state that clearData and cancelCountDown tear down.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.CustomConstraint
import com.bralefen.base.countdown.CountDownWorker
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.views.CircleProgressBar
import com.kailintv.xiaotuailiao.R

/**
 * 直播间外部礼物视图
 */
class ExternalGiftSequenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomConstraint(context, attrs, defStyleAttr), IExternalGiftSequenceView {

    private var iconView: ImageView? = null
    private var bubbleView: View? = null
    private var progressBar: CircleProgressBar? = null
    private var countText: TextView? = null
    private var usableNumText: TextView? = null
    private var container: View? = null
    private var autoShow: Boolean = false
    /**
     * Last bean accepted by setData2; it becomes null when a bean lacks taskInfo or when clearData
     * runs.
     */
    override var data: ExternalGiftSequenceBean? = null
        private set
    /**
     * 0 means no task; isCurrentTask never matches 0, so the first real task always counts as new.
     */
    private var currentTaskId: Long = 0L
    private var countDownWorker: CountDownWorker? = null
    /**
     * True from startCountDown until resetState; while true, setData2 and refreshBubble skip the
     * bubble tip.
     */
    private var coolingDown: Boolean = false

    private var manager: IExternalGiftSequenceManager? = null

    private var visibleListener: OnExternalGiftVisibleListener? = null

    /** Told when this entry sent its gift, so the gift panel shows the new balance. */
    var sendListener: com.bralefen.giftnew.manager.GiftSendListener? = null

    private fun isCurrentTask(taskId: Long) = currentTaskId != 0L && currentTaskId == taskId

    /**
     * -1 means no task prompted yet. showBubbleIfNeeded records every task id that gets past its
     * loading check, even when no tip is then shown.
     */
    private var lastTaskId: Long = -1L

    override fun getLayoutId() = R.layout.r8

    override fun initView() {
        iconView = findViewById(R.id.bap)
        bubbleView = findViewById(R.id.c_p)
        progressBar = findViewById(R.id.aam)
        val typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
        countText = findViewById(R.id.e6s)
        countText?.typeface = typeface
        usableNumText = findViewById(R.id.e99)
        usableNumText?.typeface = typeface
        container = findViewById(R.id.aaz)
        // Starts the view idle: progress and bubble hidden, no countdown text.
        resetState()
    }

    override fun isCoolingDown(): Boolean = coolingDown

    /**
     * 冷却时间结束回调
     */
    private fun onCountDownFinished() {
        // resetState keeps currentTaskId and lastTaskId, so the bubble call below shows nothing if
        // this task was already prompted, and addFreeNum still gets the task that was cooling.
        resetState()
        // 冷却结束后恢复气泡显示
        showBubbleIfNeeded(data)
        manager?.addFreeNum(currentTaskId)
    }

    /**
     * 重置为初始状态
     */
    private fun resetState() {
        setProgressVisible(false)
        setBubbleVisible(false)
        progressBar?.progress = 0
        countText?.text = ""
        coolingDown = false
    }

    /**
     * 设置冷却时间显示
     */
    private fun setCountText(times: Int) {
        countText?.text = StringUtils.getString(R.string.a2q, times)
    }

    private fun setCurrentTaskId(taskId: Long) {
        currentTaskId = taskId
    }

    private fun setUsableNumText(num: Int) {
        // Zero or negative shows an empty label rather than "0".
        usableNumText?.text = if (num > 0) num.toString() else ""
    }

    /**
     * 显示气泡提示，同一任务只提示一次
     */
    private fun showBubbleIfNeeded(bean: ExternalGiftSequenceBean?) {
        // Returns before touching lastTaskId, so a later call can still prompt this task once
        // loading ends.
        if (manager?.isLoading() == true) return
        val b = bean ?: return
        val taskId = b.taskId
        // Same task as last time: no second tip.
        if (lastTaskId != -1L && lastTaskId == taskId) {
            return
        }
        lastTaskId = taskId
        if (!b.showBubble()) {
            return
        }
        val tip = b.getBubbleContent()
        if (TextUtils.isEmpty(tip)) {
            return
        }
        manager?.createPopupTips(tip)
    }

    /**
     * 显示/隐藏气泡
     */
    private fun setBubbleVisible(visible: Boolean) {
        bubbleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 显示/隐藏进度条
     */
    private fun setProgressVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 切换到进度条态，启动冷却倒计时
     */
    private fun startCountDown(seconds: Int) {
        // Stops any running worker so two countdowns never drive the same progress bar.
        countDownWorker?.cancel()
        countDownWorker = null

        countDownWorker = CountDownWorker(object : CountDownWorker.CountDownListener {
            override fun onCountDown(times: Int) {
                // Progress counts up as the remaining time counts down: with seconds 10 and times
                // 7, progress is 3 of max 10 and the text shows 7.
                progressBar?.progress = seconds - times
                setCountText(times)
            }

            override fun onCountDownOver() {
                onCountDownFinished()
            }

        })
        // Max and progress are set before start so the first tick draws against the right scale.
        progressBar?.max = seconds
        progressBar?.progress = 0
        setCountText(seconds)
        countDownWorker?.start(seconds, 1000)
        setProgressVisible(true)
        setBubbleVisible(true)
        coolingDown = true
    }

    /**
     * Only dismisses popup tips; data and cooldown state stay as they are.
     */
    fun reset() {
        manager?.dismissPopupTips()
    }

    /**
     * 是否自动展示，为 true 时用已有数据刷新
     */
    fun setAutoShow(autoShow: Boolean) {
        this.autoShow = autoShow
        if (autoShow) {
            // Reapplies the current bean so visibility and visibleListener fire when autoShow is
            // turned on after data arrived.
            data?.let { setData2(it) }
        }
    }


    /**
     * 设置外部礼物控件显示状态监听器（用于监听自动显示触发）
     */
    fun setVisibleListener(listener: OnExternalGiftVisibleListener?) {
        this.visibleListener = listener
    }

    /**
     * 自行注册自己到 ExternalGiftSequenceManager
     */
    fun registerView() {
        // Hands this view to the manager's showPopupTips.
        manager?.showPopupTips(this)
    }

    /**
     * 获得礼物，显示可用1
     */
    override fun showOneUsable() {
        setUsableNumText(1)
    }

    /**
     * 设置外部礼物数据
     */
    override fun setData2(data: ExternalGiftSequenceBean?) {
        LivingLog.debug("dev_user", "ExternalGiftSequenceView setData()")
        // Null bean or missing taskInfo: data is dropped and both the view and container are
        // hidden; any running cooldown is left alone.
        if (data?.taskInfo == null) {
            this.data = null
            LivingLog.error("dev_user", "ExternalGiftSequenceView setData() data?.taskInfo == null")
            visibility = View.GONE
            container?.visibility = View.GONE
            return
        }
        // 如果自动显示，设置可见性并触发回调
        if (autoShow) {
            // Without autoShow the view's own visibility is not changed here; only the container
            // is shown.
            visibility = View.VISIBLE
            // 如果设置了自动显示且数据有效，立即触发监听回调
            visibleListener?.onExternalGiftVisible()
        }
        container?.visibility = View.VISIBLE
        this.data = data
        // 与上次任务不同 并且不在冷却中，更新气泡显示
        if (!isCurrentTask(data.taskId) && !coolingDown) {
            showBubbleIfNeeded(data)
        }
        // Set after the check above so isCurrentTask compared against the previous task.
        setCurrentTaskId(data.taskId)
        GlideImageLoader.getInstance().loadImage(data.getTaskInfo()?.icon, iconView!!)
        // Missing usableNum falls back to 0, which shows an empty label.
        setUsableNumText(data.getTaskInfo()?.usableNum ?: 0)
    }

    /**
     * 清空数据并重置为初始状态
     */
    override fun clearData() {
        data = null
        currentTaskId = 0L
        // 取消倒计时，重置状态
        countDownWorker?.cancel()
        countDownWorker = null
        // Unlike cancelCountDown, this also forgets the task and the prompted task id, so the next
        // bind starts fresh.
        resetState()
        setUsableNumText(0)
        // 重置已提示过气泡的任务
        lastTaskId = -1L
    }

    /**
     * 当 usableNum <=0 且 coolTime>0 时，开始冷却
     */
    override fun startCoolDownIfNeeded(bean: ExternalGiftSequenceBean?) {
        val task = bean?.taskInfo ?: return
        // Example: coolTime 30 with usableNum 0 starts a 30-second countdown; coolTime 0 or
        // usableNum above 0 does nothing.
        if (task.coolTime > 0 && task.usableNum <= 0) {
            startCountDown(task.coolTime)
        }
    }

    override fun setManager(manager: ExternalGiftSequenceManager?) {
        this.manager = manager
    }

    override fun refreshBubble() {
        if (isCoolingDown()) return
        showBubbleIfNeeded(data)
    }

    /**
     * 取消冷却，重置状态（可供外部调用）
     */
    override fun cancelCountDown() {
        // Keeps data, currentTaskId and lastTaskId, and does not call addFreeNum as a finished
        // countdown would.
        countDownWorker?.cancel()
        countDownWorker = null
        resetState()
    }
}
