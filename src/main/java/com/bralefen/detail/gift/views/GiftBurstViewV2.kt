/*
 * Drives a combo gift button. Each tap, and each tick of a long press, raises repeatNum, resizes
 * and relabels a counter background, and swaps the button's MP4 and ring image by level. When the
 * count reaches the level's maxCombo, a combo animation plays. A long press runs two
 * self-rescheduling message chains on a main-looper WeakHandler: ticks that consume
 * remainingCount, and paced request notifications sent through the listener and the
 * GiftEventSubject. Lifting the finger stops both chains and replays one tap. Callers set the
 * subject, listener and remaining count, call prepareBurst to start a session and call
 * releaseBurst to tear it down.
 */
package com.bralefen.detail.gift.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.engine.glide.GlideImageLoader
import com.bralefen.base.WeakHandler
import com.bralefen.env.AppEnvLite
import com.bralefen.giftnew.observer.GiftEvent
import com.bralefen.giftnew.observer.GiftEventSubject
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect
import com.bralefen.giftnew.repeatgift.RepeatGiftEffectManager
import com.bralefen.info.H5PlayVideoInfo
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.FileUtils
import com.bralefen.utils.FileUtilsLite
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.video_render.DisplayMode
import com.bralefen.video_render.engine.TargetScreenSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.bralefen.video_render.gift.IH5PlayStateListener
import com.bralefen.video_render.views.RenderTextureView
import com.bralefen.video_render.widget.H264VideoWidget
import com.kailintv.xiaotuailiao.R

import java.io.File

import kotlin.random.Random

/**
 * The view is its own WeakHandler.IHandler, so every delayed step posted to handler comes back
 * through handleMessage.
 */
@SuppressLint("ClickableViewAccessibility")
class GiftBurstViewV2 : ConstraintLayout, WeakHandler.IHandler {
    /**
     * Only moves between GIFT_BURST_TRIGGER_BTN_UNPRESS and GIFT_BURST_TRIGGER_BTN_PRESS.
     * stopBurst reports and clicks only while it is PRESS, so a second ACTION_UP or ACTION_CANCEL
     * does neither again.
     */
    private var pressState    // 0 未长按 ； 2 长按进行中
        = 0
    /**
     * Never reassigned in this class, so the long-press listener always passes a matching id and
     * startBurst takes its SET_MAX_REPEAT_COUNT branch.
     */
    private var lastBurstId = 0
    /**
     * Looping number-background video created by playComboNumBg; it is removed from
     * VideoRenderEngine before being replaced and in releaseBurst.
     */
    private var comboBgWidget: H264VideoWidget? = null
    /**
     * Current button video, set by playBtnVideo and cleared on completion, error, replacement or
     * release. Whether it exists decides if updateBtnEffect loads a new video or just mutes this
     * one.
     */
    private var btnWidget: H264VideoWidget? = null
    /**
     * Lets updateRiseAnimation start the rise and fade once, and undo them once.
     */
    private var translating = false
    private var listener // 回调
            : Listener? = null
    private var eventSubject // 全局对象
            : GiftEventSubject? = null
    private var screenX = 0 // 连击按钮在窗口X轴的坐标
    private val burstButtonLocation = IntArray(2) // 连击按钮在windows窗口中的坐标数组
    private var burstButtonContainer: ConstraintLayout? = null // 连击按钮容器
    private var burstButton: ImageView? = null // 连击按钮，捕获点击事件
    private var btnTextureView: RenderTextureView? = null // 连击按钮动画
    private var btnAnim: RepeatGiftEffect.BtnEffect.Anim? = null // 连击按钮的动画资源
    private var transImage: ImageView? = null // 环形png
    private var repeatNum // 当前连击次数
            : Long? = null
    private var comboIcon: ImageView? = null // 动画背景
    private var comboCountText // 用于显示连击次数的控件
            : TextView? = null
    private var comboTextureView: RenderTextureView? = null // 连击数字动画特效
    private var comboNumBgAnim: RepeatGiftEffect.ComboNumBGEffect.Anim? = null // 连击数字动画特效
    private var riseContainer: ConstraintLayout? = null // 上升容器
    private var comboBgImage: ImageView? = null // 连击成功背景图
    private var particleImage: ImageView? = null // 粒子效果
    private var comboContainer: ConstraintLayout? = null
    private var comboAnim: RepeatGiftEffect.ComboEffect.Anim? = null // 连击效果的动画资源
    private var activeComboAnim // 当前ComboEffect.Anim动画
            : RepeatGiftEffect.ComboEffect.Anim? = null
    private var pulseAnimator: ObjectAnimator? = null // 连击按钮被分发点击事件时执行的动画
    private var popAnimation // 连击次数增加显示增大动画
            : Animation? = null
    private var riseAnimation: TranslateAnimation? = null // 平移动画
    private var fadeAnimation: AlphaAnimation? = null // 淡出动画
    private var counterView: ImageView? = null // 随连击次数增高的计数背景
    /**
     * Overwritten in the constructor with the manager's btnFps as is. Ticks come every 1000 /
     * tickRate ms, so 10 gives 100 ms; it must be non-null and non-zero during a long press.
     */
    private var tickRate: Int? = 10 // 长按连击频率（次/秒）
    /**
     * The constructor uses btnReqFps when it is positive, else 2. The first request then waits
     * 1000 / speed ms, which is 500 ms at 2.
     */
    private var speed: Int? = 2 // 长按请求频率（次/秒）
    private var vibrator: Vibrator? = null // 手机震动对象
    /**
     * Cleared while the max-combo animation runs, so refreshCountView leaves height and text
     * frozen; the restore message sets it again.
     */
    private var updateEnabled = true // 是否更新连击次数显示
    /**
     * False from the moment maxCombo is reached until the restore message, which makes
     * playComboEffect hide the counter instead of showing it.
     */
    private var showNormal = true // 用于控制是否需要展示普通动画状态，普通动画指震动和显示连击次数
    /**
     * Reset to 0 by startBurst and raised once per successful tick. It is sent as the payload of
     * RESET_TIMER and SET_LONG_CLICK_NUM.
     */
    private var longClickCount: Long? = 0L // 长按总计请求次数
    /**
     * Names both the asset folder and its copy under FileUtils.getResourceRootDir(); it is also
     * part of the fallback button video path.
     */
    private val repeatGiftFolder = "repeatgift"
    /**
     * Preference flag that the background task sets after each asset copy check.
     */
    private val localBtnBgKey = "local_btn_bg"
    private val burstType = 1

    /**
     * 监听器；外部通过这个接口接收连击按钮事件
     */
    interface Listener {
        fun onLongClickRequest() // 连击按钮-长按后发出的请求接口
        fun onBurstClick() // 连击按钮-点击
    }

    /**
     * Inflates the layout, binds the views, builds the pulse and pop animations, then queues the
     * asset copy on JobWorker.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        View.inflate(context, R.layout.w0, this)
        burstButtonContainer = findViewById(R.id.a63)
        tickRate = RepeatGiftEffectManager.getInstance().btnFps
        speed = (if (RepeatGiftEffectManager.getInstance().btnReqFps > 0) RepeatGiftEffectManager.getInstance().btnReqFps else 2)
        burstButton = findViewById<View>(R.id.bh9) as ImageView
        // Listeners are bound before the other views are looked up, but they run only on user
        // events, after construction has finished.
        bindClickListeners()

        // ****************************************************************
        // 资源引用
        // ****************************************************************
        // 按钮动画
        btnTextureView = findViewById(R.id.er4)
        transImage = findViewById(R.id.esh)
        // 增大文字、特效、粒子动画
        comboIcon = findViewById(R.id.bh_)
        comboCountText = findViewById(R.id.e69)
        comboTextureView = findViewById(R.id.er5)
        riseContainer = findViewById(R.id.a62)
        comboBgImage = findViewById(R.id.bmr)
        particleImage = findViewById(R.id.esd)
        comboContainer = findViewById(R.id.a6r)
        counterView = findViewById(R.id.bly)
        // Fetched only here, so playComboNumBg uses whatever number background the manager had
        // when the view was built.
        comboNumBgAnim = RepeatGiftEffectManager.getInstance().findComboNumBgAnim()

        vibrator = getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        initPulseAnimator()
        popAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.cp)
        // fillAfter keeps comboContainer at the final frame of the pop until the next
        // clearAnimation in startComboAnim.
        popAnimation?.setFillAfter(true)
        // -----------------------
        // 拷贝本地连击按钮资源
        // -----------------------
        JobWorker.submit(object : JobWorker.Task<Any?>() {
            // Copies the bundled repeatgift assets when the target folder is missing, or when it
            // exists but the flag is unset. A first run with a leftover folder still recopies;
            // later runs copy only if the folder has been deleted. The flag is then set whatever
            // copyAssetsDir did.
            override fun doInBackground(): Any? {
                val isOk: Boolean = PreferenceCacheManagerLite.getBoolean(
                    localBtnBgKey,
                    false
                )
                val path = FileUtils.getResourceRootDir() + repeatGiftFolder
                val file = File(path)
                if (!file.exists()) {
                    FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(),
                        repeatGiftFolder,
                        file.absolutePath
                    )
                } else {
                    if (!isOk) {
                        FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(),
                            repeatGiftFolder,
                            file.absolutePath
                        )
                    }
                }
                PreferenceCacheManagerLite.putBoolean(localBtnBgKey, true)
                return null
            }
        })
    }

    /**
     * Same setup as the two-argument constructor, with defStyleAttr passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.w0, this)
        burstButtonContainer = findViewById(R.id.a63)
        // 长按连击频率
        tickRate = RepeatGiftEffectManager.getInstance().btnFps
        // 长按请求频率
        speed = (if (RepeatGiftEffectManager.getInstance().btnReqFps > 0) RepeatGiftEffectManager.getInstance().btnReqFps else 2)
        burstButton = findViewById<View>(R.id.bh9) as ImageView
        bindClickListeners()

        // ****************************************************************
        // 资源引用
        // ****************************************************************
        // 按钮动画
        btnTextureView = findViewById(R.id.er4)
        transImage = findViewById(R.id.esh)
        // 增大文字、特效、粒子动画
        comboIcon = findViewById(R.id.bh_)
        comboCountText = findViewById(R.id.e69)
        comboTextureView = findViewById(R.id.er5)
        riseContainer = findViewById(R.id.a62)
        comboBgImage = findViewById(R.id.bmr)
        particleImage = findViewById(R.id.esd)
        comboContainer = findViewById(R.id.a6r)
        counterView = findViewById(R.id.bly)
        comboNumBgAnim = RepeatGiftEffectManager.getInstance().findComboNumBgAnim()

        vibrator = getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        initPulseAnimator()
        popAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.cp)
        popAnimation?.setFillAfter(true)
        // -----------------------
        // 拷贝本地连击按钮资源
        // -----------------------
        JobWorker.submit(object : JobWorker.Task<Any?>() {
            override fun doInBackground(): Any? {
                val isOk: Boolean = PreferenceCacheManagerLite.getBoolean(
                    localBtnBgKey,
                    false
                )
                val path = FileUtils.getResourceRootDir() + repeatGiftFolder
                val file = File(path)
                if (!file.exists()) {
                    FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(),
                        repeatGiftFolder,
                        file.absolutePath
                    )
                } else {
                    if (!isOk) {
                        FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(),
                            repeatGiftFolder,
                            file.absolutePath
                        )
                    }
                }
                PreferenceCacheManagerLite.putBoolean(localBtnBgKey, true)
                return null
            }
        })
    }

    /**
     * Converts dp using the display metrics and adds 0.5 without truncating. For example, 50 dp at
     * density 2.0 gives 100.5f.
     */
    private fun dpToPx(dpValue: Float): Float {
        val scale =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, AppEnvLite.getContext().getResources().getDisplayMetrics())
        return (scale + 0.5).toFloat()
    }

    // 播放按钮MP4
    private fun playBtnVideo(mp4path: String, btnSurface: TargetScreenSurface) {
        // Builds a 100 dp square widget fitted to the button surface. On completion it removes
        // itself and, while this view is VISIBLE, starts a fresh widget on the same file, so the
        // button video loops by recreation. An error only removes it, with no retry.
        val buttonWidget =
            H264VideoWidget(mp4path, 1, 1, object : IH5PlayStateListener {
                override fun onPlayComplete(info: H5PlayVideoInfo?) {
                    VideoRenderEngine.removeWidget(btnWidget, true)
                    btnWidget = null
                    if (visibility == View.VISIBLE) {
                        playBtnVideo(mp4path, btnSurface)
                    }
                }

                override fun onPlayError(info: H5PlayVideoInfo?, code: Int) {
                    VideoRenderEngine.removeWidget(btnWidget, true)
                    btnWidget = null
                }
            })
        VideoRenderEngine.addWidgetWithLayout(buttonWidget, btnSurface,
            Rect(0, 0,
            Resource.dp2px(100),
            Resource.dp2px(100)),
            DisplayMode.FIT)
        // Stored after registration so that later calls can mute, replace or remove it.
        btnWidget = buttonWidget
    }

    // 隐藏连击
    private fun hideCombo() {
        // The texture view is hidden through alpha, while the icon and text use INVISIBLE;
        // showCombo reverses exactly these three.
        comboTextureView?.alpha = 0f
        comboIcon?.visibility = View.INVISIBLE
        comboCountText?.visibility = View.INVISIBLE
    }

    /**
     * 通知 接口 给连击按钮发出长按请求弹幕
     */
    private fun notifyLongClickRequest() {
        // Sends the running longClickCount, then calls the listener; each START_STOP message
        // invokes this once.
        eventSubject?.dispatch(GiftEvent.createWithPayload(
            GiftEvent.TYPE.SET_LONG_CLICK_NUM,
            "burstButtonLongClickRequest",
            longClickCount
        ))
        listener?.onLongClickRequest()
        LivingLog.log(
            Companion.TAG,
            "long_click_reques_msg:" + longClickCount + ", maxRepeatCount:" + remainingCount + ", repeatNum:" + repeatNum
        )
    }

    /**
     * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     * 特效控制
     * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
     */
    /**
     * 初始化点击动画
     */
    private fun initPulseAnimator() {
        // CycleInterpolator(1) maps time t to sin(2πt). Over 260 ms the container therefore scales
        // 1 → 0.9 → 1 → 1.1 → 1 instead of stopping at 0.9.
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f)
        pulseAnimator = ObjectAnimator
            .ofPropertyValuesHolder(burstButtonContainer, scaleX, scaleY).setDuration(260)
        pulseAnimator?.setInterpolator(CycleInterpolator(1f))
    }

    /**
     * 找到特效数据并准备含增大数字的按钮和特效
     *
     * @param repeatNumber repeat number
     */
    private fun loadEffectsForCount(repeatNumber: Int) {
        // Both lookups use the same count. A null btnAnim sends updateBtnEffect to the fallback
        // video. A null comboAnim makes refreshCountView divide by maxComboLevel and makes
        // playComboEffect do nothing.
        btnAnim = RepeatGiftEffectManager.getInstance().findBtnAnim(repeatNumber)
        comboAnim = RepeatGiftEffectManager.getInstance().findComboAnim(repeatNumber)
    }

    /**
     * 绑定按钮的触摸、长按和点击事件
     */
    private fun bindClickListeners() {
        // Called for every touch event, but handleTouchUp only reacts to ACTION_UP and
        // ACTION_CANCEL. Returning false leaves click and long-click detection to the view.
        burstButton?.setOnTouchListener { v, event ->
            handleTouchUp(
                event
            )
            false
        }
        // Returning true consumes the long press, so the platform fires no click on release;
        // stopBurst(true) supplies that final click instead.
        burstButton?.setOnLongClickListener { v ->
            startBurst(lastBurstId)
            true
        }
        // Renders the current repeatNum without changing it. The count changes only through
        // setRepeatNum, prepareBurst, releaseBurst or the tick handler.
        burstButton?.setOnClickListener { v ->
            listener?.onBurstClick()
            repeatNum?.let { loadEffectsForCount(it.toInt()) }
            refreshCountView()
            updateBtnEffect()
            playComboEffect()
            // end() finishes any running pulse first, so a fast repeat restarts it from scale 1.
            pulseAnimator?.end()
            pulseAnimator?.start()
        }
    }

    /**
     * 实现震动功能
     *
     * @param duration 震动时间
     * @param amplitude 震动强度(Amplitude)，取值为 0-255 数值，会做限定-1 为默认震动强度
     */
    private fun vibrate(duration: Long, amplitude: Int) {
        // From API 26 the amplitude is used (1 to 255, or -1 for the device default); older
        // devices use only the duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(duration, amplitude))
        } else {
            vibrator?.vibrate(duration)
        }
    }

    /**
     * 显示连击按钮图片
     */
    private fun showCombo() {
        // Also re-enables count updates, so anything that shows the counter unfreezes
        // refreshCountView.
        updateEnabled = true
        comboIcon?.visibility = View.VISIBLE
        comboCountText?.visibility = View.VISIBLE
        comboTextureView?.alpha = 1f
    }

    /**
     * 播放特效
     */
    private fun playComboEffect() {
        // Does nothing while comboAnim is null. Below maxCombo it gives a 40 ms light buzz and
        // shows or hides the counter according to showNormal. Exactly at maxCombo it freezes the
        // counter and starts the combo animation. With minCombo 10 and maxCombo 20, counts 10 to
        // 19 take the first branch and 20 takes the second.
        comboAnim?.let {
            if (repeatNum == null || repeatNum != it.maxCombo.toLong()) {
                vibrate(40, 50)
                if (showNormal) {
                    showCombo()
                } else {
                    hideCombo()
                }
            } else {
                showNormal = false
                updateEnabled = false
                // Snapshot taken so that the animation played after the 200 ms delay belongs to
                // this level, even if ticks load another comboAnim meanwhile.
                activeComboAnim = comboAnim
                vibrate(80, 255)
                // The background becomes VISIBLE only inside startComboAnim; prepareBurst,
                // releaseBurst and the restore message hide it. After any of those, the hit goes
                // through the 200 ms FORCE_COMBO_ANIM message.
                if (comboBgImage != null && comboBgImage?.visibility == View.VISIBLE) {
                    startComboAnim()
                } else {
                    handler.sendEmptyMessageDelayed(GIFT_BURST_MSG_WHAT_FORCE_COMBO_ANIM, 200)
                }
            }
        }
    }

    /**
     * 开始播放ComboAnim动画
     */
    private fun startComboAnim() {
        // Does nothing until activeComboAnim is set. It hides the counter, restarts the pop on
        // comboContainer, swaps in this level's background PNG and particle WebP, then schedules
        // the 1500 ms restore.
        activeComboAnim?.let { animite ->
            // 隐藏按钮
            hideCombo()

            // 展示连击成功动画
            comboContainer?.clearAnimation()
            comboContainer?.startAnimation(popAnimation)

            // 改变特效资源
            // 背景
            comboBgImage?.let { image ->
                image.visibility = View.VISIBLE

                animite.anim?.png?.let { png ->
                    png.filename?.let {
                        // Drawable.createFromPath returns null when the file cannot be decoded,
                        // which leaves the image without a background.
                        image.background =
                            Drawable.createFromPath(FileUtilsLite.getRepeatGiftDir() + animite.anim?.png?.filename)
                    }
                }
            }
            // 粒子
            particleImage?.let { image ->
                image.visibility = View.VISIBLE
                animite.particleAnim?.let { anim ->
                    anim.webp?.let { webp ->
                        webp.filename?.let { filename ->
                            particleImage?.let {
                                // Loads the particle WebP with baseControllerListener as its
                                // animation callback.
                                GlideImageLoader.getInstance().loadImage(FileUtilsLite.getRepeatGiftDir() + filename, it, null, -1, -1, 0, 0,
                                    1, null,
                                    baseControllerListener,
                                    null, null, null)
                            }
                        }
                    }
                }
            }

            // Each start schedules its own restore; only the FORCE_COMBO_ANIM path removes a
            // pending one first.
            handler.sendEmptyMessageDelayed(
                GiftBurstViewV2.Companion.GIFT_BURST_MSG_WHAT_UPDATE_ANIM_END_FROM_COMBO_ANIM,
                1500
            )
        }
    }

    /**
     * 根据连击次数调整计数背景高度并显示连击次数
     */
    private fun refreshCountView() {
        // Maps repeatNum to 0 to heightStep extra dp. With a level the value is (count - minCombo)
        // * 30 / (maxCombo - minCombo), so minCombo 10, maxCombo 30 and count 20 give 15. Without
        // a level it is count * 30 / 9, so 3 gives 10 and 9 or more gives 30. repeatNum must be
        // non-null while updates are enabled.
        if (updateEnabled) {
            if (comboAnim != null) {
                // 结束百分比大小的计算
                comboAnim?.let { combo ->
                    val count = if (repeatNum!!.toInt() <= combo.maxCombo) repeatNum!!.toInt() else combo.maxCombo
                    scaleLevel = (count - combo.minCombo) *
                            heightStep / (combo.maxCombo - combo.minCombo)
                    LivingLog.log(
                        Companion.TAG,
                        "repeatNum:" + repeatNum?.toInt() + ", scale:" + scaleLevel
                    )
                }
            } else {
                val count = if (repeatNum!!.toInt() <= maxComboLevel) repeatNum!!.toInt() else maxComboLevel
                scaleLevel = count * heightStep / maxComboLevel
            }

            // The cast requires counterView to be present with ConstraintLayout params.
            val layoutParams = counterView?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height =
                (Resource.dp2px(baseHeight)
                        + Resource.dp2px(scaleLevel.coerceIn(0, heightStep)))
            counterView?.layoutParams = layoutParams
            // 设置数字
            comboCountText?.text =  repeatNum.toString()
        }
    }

    /**
     * 【开始长按】
     *
     * @param id 用于判断下次请求还是否属于同一个礼物
     */
    fun startBurst(id: Int) {
        // The press is marked first, so even the no-balance branch makes stopBurst report a count
        // of 0.
        pressState = GIFT_BURST_TRIGGER_BTN_PRESS
        longClickCount = 0L // 长按点击总次数
        // With a matching id, SET_MAX_REPEAT_COUNT is dispatched; any other id takes one from
        // remainingCount before the check below.
        if (id == lastBurstId) {
            eventSubject?.dispatch(GiftEvent.create(
                GiftEvent.TYPE.SET_MAX_REPEAT_COUNT, "setIvBurstButtonListener"
            ))
        } else {
            remainingCount =  remainingCount?.let { it - 1 } // 记录剩余连击
        }
        // Requires remainingCount to be non-null. If some remain, one tick fires at once and the
        // first request follows after 1000 / speed ms. If none remain, it dispatches
        // NO_ENOUGH_HUAJIAODOU_BALANCE and ends the press without a click.
        if (0 < remainingCount!!) {
            // 立即触发一次连击
            handler.sendEmptyMessage(GIFT_BURST_MSG_WHAT_PRE_CALL_ON_CLICK)
            // 延迟发出长按请求
            handler.sendEmptyMessageDelayed(
                GIFT_BURST_MSG_WHAT_START_STOP,
                1000 / speed!!.toLong()
            )
        } else {
            eventSubject?.dispatch(GiftEvent.create(
                GiftEvent.TYPE.NO_ENOUGH_HUAJIAODOU_BALANCE,
                "setBurstButtonLongListener"
            ))
            stopBurst(false)
        }
    }

    /**
     * 触摸抬起
     *
     * @param event the event
     */
    fun handleTouchUp(event: MotionEvent) {
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            stopBurst(true)
        }
    }

    /**
     * 【结束长按】
     *
     * @param clickOnStop 是否模拟点击 当前连击按钮捕获点击
     */
    fun stopBurst(clickOnStop: Boolean) {
        // Always clears both long-press chains and any vibration. It reports longClickCount and
        // simulates the click only for an active press, then marks the press released.
        handler.removeMessages(GIFT_BURST_MSG_WHAT_PRE_CALL_ON_CLICK)
        handler.removeMessages(GIFT_BURST_MSG_WHAT_START_STOP)
        vibrator?.cancel()
        if (pressState == GIFT_BURST_TRIGGER_BTN_PRESS) {
            eventSubject?.dispatch(GiftEvent.createWithPayload(
                GiftEvent.TYPE.SET_LONG_CLICK_NUM,
                "burstButtonLongClickRequest",
                longClickCount
            ))
            // 模拟单击
            if (clickOnStop) {
                // callOnClick runs the click listener synchronously, so onBurstClick and one more
                // render happen before pressState is reset.
                burstButton?.callOnClick()
            }
            pressState = GIFT_BURST_TRIGGER_BTN_UNPRESS
        }
    }

    fun prepareBurst() {
        // Runs once per session: readyToBurst is cleared here and set again only by releaseBurst,
        // so repeated calls keep the current count.
        if (readyToBurst) {
            scaleLevel = 0
            comboCountText?.text= "1"
            transImage?.visibility = View.INVISIBLE
            particleImage?.visibility = View.INVISIBLE
            comboBgImage?.visibility = View.INVISIBLE

            // 2.设置恢复连击次数
            repeatNum = 1L
            // 3.加载该需要播放的特效
            loadEffectsForCount(1)
            // repeatNum and the effects for count 1 are set before this, so updateBtnEffect
            // compares against 1 when deciding whether to reload the button video.
            showCombo()
            updateBtnEffect()
            playComboNumBg()

            // Clears any freeze left by a combo animation that was interrupted.
            updateEnabled = true
            showNormal = true
            readyToBurst = false
        }
    }

    private var readyToBurst = true
    /**
     * Only calls the superclass. It is passed to the particle image load and exposed through
     * getAnimationCallback.
     */
    private val baseControllerListener: Animatable2Compat.AnimationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(d: Drawable?) {
            super.onAnimationEnd(d)
        }
    }
    /**
     * Bound to the main looper, so every delayed step and every view change in handleMessage runs
     * on the UI thread.
     */
    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // Long-press tick. Removing duplicates keeps a single chain, and each pass uses one
            // remainingCount and reschedules after 1000 / tickRate ms. With remainingCount 3 and
            // tickRate 10, ticks at 0, 100 and 200 ms add three, and the one at 300 ms stops the
            // press with a final click.
            GIFT_BURST_MSG_WHAT_PRE_CALL_ON_CLICK -> {
                handler.removeMessages(GIFT_BURST_MSG_WHAT_PRE_CALL_ON_CLICK)
                if (0 < remainingCount!!) {
                    longClickCount =  longClickCount?.let { it + 1 }
                    remainingCount = remainingCount?.let{ it -1 }
                    // If repeatNum was never set it stays null, and effects are not reloaded.
                    repeatNum = repeatNum?.let{it + 1}
                    repeatNum?.let { loadEffectsForCount(it.toInt()) }
                    refreshCountView()
                    updateBtnEffect()
                    playComboEffect()
                    pulseAnimator?.end()
                    pulseAnimator?.start()
                    // RESET_TIMER carries the running long-click total after each successful tick.
                    eventSubject?.dispatch(GiftEvent.createWithPayload(
                        GiftEvent.TYPE.RESET_TIMER,
                        "burstButtonLongClick",
                        longClickCount
                    ))
                } else {
                    eventSubject?.dispatch(GiftEvent.create(
                        GiftEvent.TYPE.NO_ENOUGH_HUAJIAODOU_BALANCE,
                        "setBurstButtonLongListener"
                    ))
                    stopBurst(true)
                    return
                }
                handler.sendEmptyMessageDelayed(
                    GIFT_BURST_MSG_WHAT_PRE_CALL_ON_CLICK,
                    1000 / tickRate!!.toLong()
                )
            }

            // Request chain: each step notifies, then waits 100 or 200 ms plus 1000 / speed. At
            // speed 2 that is 600 or 700 ms.
            GIFT_BURST_MSG_WHAT_START_STOP -> {
                handler.removeMessages(GIFT_BURST_MSG_WHAT_START_STOP)
                notifyLongClickRequest()
                LivingLog.log(Companion.TAG, "long_click step 2")
                handler.sendEmptyMessageDelayed(
                    GIFT_BURST_MSG_WHAT_START_STOP,
                    (Random.nextInt(2) + 1) * 100 + 1000 / speed!!.toLong()
                )
            }

            // Runs after the combo animation. It unfreezes the counter, brings it up to date with
            // any ticks that arrived meanwhile, and hides the background and particles.
            GIFT_BURST_MSG_WHAT_UPDATE_ANIM_END_FROM_COMBO_ANIM -> {
                handler.removeMessages(GIFT_BURST_MSG_WHAT_UPDATE_ANIM_END_FROM_COMBO_ANIM)
                updateEnabled = true
                showNormal = true
                refreshCountView()
                showCombo()
                comboBgImage?.visibility = View.INVISIBLE
                particleImage?.visibility = View.INVISIBLE
            }

            // Delayed start requested by playComboEffect. Dropping the pending restore first
            // leaves the one scheduled by this start as the only restore.
            GIFT_BURST_MSG_WHAT_FORCE_COMBO_ANIM -> {
                handler.removeMessages(GIFT_BURST_MSG_WHAT_UPDATE_ANIM_END_FROM_COMBO_ANIM)
                handler.removeMessages(GIFT_BURST_MSG_WHAT_FORCE_COMBO_ANIM)
                startComboAnim()
            }
            else -> {}
        }
    }

    /**
     * With a level, a playing video is kept and muted unless repeatNum equals minCombo; in that
     * case the video is replaced and the ring WebP is shown. The early return exits the whole
     * function, so the ring step is skipped too. Without a level it buzzes, then starts
     * btn_bg_anim_1.mp4 if no video is playing, or else mutes it.
     */
    fun updateBtnEffect() {
        if (btnAnim != null) {
            btnAnim?.let { btnAnim ->
                btnTextureView?.run {
                    getTargetSurface().let { surface ->
                        btnWidget?.let {
                            // 已有按钮视频且不是起始连击数时，不重新加载
                            if ((btnAnim.minCombo.toLong() != repeatNum)) {
                                btnWidget?.setVolume(0)
                                return
                            }
                        }
                        btnAnim.bgAnim?.let {
                            it.mp4?.let { mp4 ->
                                mp4.filename?.let { filename ->
                                    btnWidget?.let {
                                        VideoRenderEngine.removeWidget(btnWidget, true)
                                        btnWidget = null
                                    }
                                    playBtnVideo(FileUtilsLite.getRepeatGiftDir() + filename,
                                        surface
                                    )
                                }
                            }

                        }
                    }
                }
                // The ring image appears only when entering a level at exactly its minCombo.
                if ((btnAnim.minCombo.toLong() == repeatNum)) {
                    transImage?.let { transImage ->
                        transImage.visibility = View.VISIBLE
                        btnAnim.transAnim?.let {
                            it.webp?.let { webp ->
                                webp.filename?.let { webpf ->
                                    GlideImageLoader.getInstance()
                                        .loadImage(
                                            FileUtilsLite.getRepeatGiftDir() + btnAnim.transAnim?.webp?.filename, transImage, null, -1, -1,
                                            0, 0, 1, null, null, null, null, null
                                        )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            vibrate(40, 50)
            btnTextureView?.run {
                getTargetSurface().let { surface ->
                    val path = FileUtils.getResourceRootDir() + repeatGiftFolder + "/"+"btn_bg_anim_"+ 1+".mp4"
                    if (btnWidget != null) {
                        btnWidget?.setVolume(0)
                    } else {
                        playBtnVideo(path, surface)
                    }
                }
            }
        }
    }

    // 计数背景的增高层级
    private var scaleLevel = 1

    /**
     * Play combo num bg.
     */
    fun playComboNumBg() {
        // Replaces any existing number background with a new looping 100 dp widget for the MP4 of
        // comboNumBgAnim. A null surface leaves the old widget untouched. A missing bgAnim, mp4 or
        // filename removes the old widget without adding a new one.
        if (comboTextureView != null) {
            comboNumBgAnim?.let { anim ->
                val textureView = comboTextureView
                textureView?.getTargetSurface()?.let { surface ->
                    comboBgWidget?.let {
                        VideoRenderEngine.removeWidget(
                            it,
                            true
                        )
                        comboBgWidget = null
                    }
                    // mp4 combo 连击
                    anim.bgAnim?.let {
                        it.mp4?.let { mp4 ->
                            mp4.filename?.let { filename ->
                                val path = FileUtilsLite.getRepeatGiftDir() + anim.bgAnim?.mp4?.filename
                                val widget = H264VideoWidget(path, 0, 1, null)
                                VideoRenderEngine.addWidgetWithLayout(widget, surface, Rect(0, 0,
                                    Resource.dp2px(100),
                                    Resource.dp2px(100)), DisplayMode.FIT)
                                comboBgWidget = widget
                                // Looping is set after the widget is registered; unlike the button
                                // video, no completion listener is attached.
                                widget.setLooping(true)
                            }
                        }
                    }
                }
            }
        }
    }

    fun getAnimationCallback(): Animatable2Compat.AnimationCallback {
        return baseControllerListener
    }

    /**
     * setBtnWidget below only swaps the reference; it adds nothing to and removes nothing from
     * VideoRenderEngine.
     */
    internal fun getBtnWidget(): H264VideoWidget? {
        return btnWidget
    }

    internal fun setBtnWidget(btnWidget: H264VideoWidget?) {
        this.btnWidget = btnWidget
    }

    fun getBurstButton(): ImageView? {
        return burstButton
    }

    fun setRepeatNum(repeatNum: Long) {
        this.repeatNum = repeatNum
    }

    fun getBurstType(): Int {
        return burstType
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun getScreenX(): Int {
        // If burstButton is null the array keeps its previous values, so the last known x is
        // returned.
        burstButton?.getLocationInWindow(burstButtonLocation)
        if (burstButtonLocation.size > 1) {
            screenX = burstButtonLocation[0]
        }
        return screenX
    }

    fun getComboTextureView(): RenderTextureView? {
        return comboTextureView
    }

    fun setEventSubject(subject: GiftEventSubject) {
        eventSubject = subject
    }

    /**
     * Declared here, but like every property initializer it is set before either constructor body
     * runs. Ticks and startBurst with a new id decrement it; it is read with !!, so it must be
     * non-null during a long press.
     */
    private var remainingCount : Long? = 0L


    /**
     * 设置剩余可连击次数
     */
    fun setRemainingCount(remainCount: Long?) {
        remainingCount = remainCount
    }

    fun setLongClickCount(longClickCount: Long?) {
        this.longClickCount = longClickCount
    }

    /**
     * Removes both videos, cancels all four message types, and resets height to baseHeight, the
     * count to 0 and the text to empty. It then lets the next prepareBurst run. pressState,
     * longClickCount and the rise animation are not touched.
     */
    fun releaseBurst() {
        btnWidget?.let {
            VideoRenderEngine.removeWidget(it, true)
            btnWidget = null
        }
        comboBgWidget?.let {
            VideoRenderEngine.removeWidget(it, true)
            comboBgWidget = null
        }
        readyToBurst = true
        handler.removeMessages(GIFT_BURST_MSG_WHAT_PRE_CALL_ON_CLICK)
        handler.removeMessages(
            GIFT_BURST_MSG_WHAT_START_STOP
        )
        handler.removeMessages(GIFT_BURST_MSG_WHAT_UPDATE_ANIM_END_FROM_COMBO_ANIM)
        handler.removeMessages(GIFT_BURST_MSG_WHAT_FORCE_COMBO_ANIM)
        val layoutParams = counterView?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = Resource.dp2px(baseHeight)
        counterView?.layoutParams = layoutParams
        repeatNum = 0L
        scaleLevel = 0
        comboBgImage?.visibility = View.INVISIBLE
        comboIcon?.visibility = View.VISIBLE
        comboCountText?.visibility = View.VISIBLE
        comboCountText?.text = ""
        // With both effects null, updateBtnEffect uses the fallback video and playComboEffect is
        // skipped until effects are loaded again.
        btnAnim = null
        comboAnim = null
    }

    /**
     * Takes effect at the next scheduled request; must stay non-null and non-zero during a long
     * press.
     */
    fun setSpeed(speed: Int?) {
        this.speed = speed
    }

    /**
     * For time up to 3000, starts once a 1250 ms accelerating move of riseContainer by dpToPx(50 +
     * scaleLevel) along Y (positive is down) and a fade-out of counterView. Above 3000 it cancels
     * both and restores position and alpha. With scaleLevel 15 the move is dpToPx(65), about 130.5
     * px at density 2.
     */
    fun updateRiseAnimation(time: Int) {
        if (time  <= 3000) {
            if (!translating) {
                translating = true
                val widthPx = dpToPx((50 + scaleLevel).toFloat())
                // 上升容器沿y轴平移
                riseAnimation =
                    TranslateAnimation(0f, 0f, 0f, widthPx)
                riseAnimation?.let { anim ->
                    anim.fillAfter = true
                    anim.duration = ((1150 + 100).toLong())
                    anim.interpolator = AccelerateInterpolator(2f)
                }

                // 透明渐变动画
                fadeAnimation = AlphaAnimation(1.0f, 0.0f)
                fadeAnimation?.let { anim ->
                    anim.fillAfter = true
                    anim.duration = ((1150 + 100).toLong())
                    anim.interpolator = AccelerateInterpolator(2f)
                }
                riseContainer?.startAnimation(riseAnimation)
                // 计数背景淡出
                counterView?.startAnimation(fadeAnimation)
            }
        } else {
            // Undoes state only if a run was started, so repeated calls above 3000 change nothing.
            if (translating) {
                riseContainer?.clearAnimation()
                counterView?.clearAnimation()
                translating = false
                riseContainer?.translationY = 0f
                counterView?.alpha = 1f
            }
        }
    }

    /**
     * Counter height is baseHeight dp plus up to heightStep dp. maxComboLevel is the divisor when
     * no level is loaded, so the default scale tops out at count 9.
     */
    private val baseHeight = 50 // 基础高度
    private val heightStep = 30 // 最大增高量
    private val maxComboLevel = 9 // 默认最大连击级别
    /**
     * Message codes are distinct what values on the one handler: stopBurst removes 1000 and 2000,
     * and releaseBurst removes all four.
     */
    companion object {
        /**
         * LOG TAG
         */
        private val TAG = GiftBurstViewV2::class.java.simpleName

        /**
         * 长按状态：
         *   0: 未长按
         *   2: 长按进行中
         */
        private const val GIFT_BURST_TRIGGER_BTN_PRESS = 2
        private const val GIFT_BURST_TRIGGER_BTN_UNPRESS = 0

        /**
         * 消息类型：
         *   1000: 长按时的连击计数
         *   2000: 发出长按请求
         *   3000: 连击动画结束后的UI恢复
         *   4000: 延迟播放连击动画
         */
        private const val GIFT_BURST_MSG_WHAT_PRE_CALL_ON_CLICK = 1000
        private const val GIFT_BURST_MSG_WHAT_START_STOP = 2000
        private const val GIFT_BURST_MSG_WHAT_UPDATE_ANIM_END_FROM_COMBO_ANIM = 3000
        private const val GIFT_BURST_MSG_WHAT_FORCE_COMBO_ANIM = 4000
    }
}
