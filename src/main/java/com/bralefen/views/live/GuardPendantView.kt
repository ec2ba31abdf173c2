/*
 * Shows a draggable live-room pendant for one GuardAdapterBean: bindGuard hands the bean to an
 * OgreGuardPng player, and the player's callbacks either reveal the pendant or hide it. Whether
 * content is shown depends on four atomic flags (canShow, isAnimating, isBlocked, isBusy), and the
 * pendant itself then takes pendantVisibility. While playing, a Timer thread works out the
 * remaining seconds once per second and posts the UI updates to the main thread through a
 * WeakHandler. The countdown reaching zero calls hidePendant. Touches go to a GestureDetector,
 * which clamps drags to the screen and hit-tests taps against child views, reporting everything
 * through GuardOnClickListener. setCurrentLiveId must hold the bean's liveId before the player
 * calls back, or the pendant hides itself.
 */
package com.bralefen.views.live

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.didiglobal.booster.instrument.ShadowTimer
import com.engine.glide.GlideImageLoader
import com.engine.logfile.LogManager
import com.engine.utils.JSONUtils
import com.bralefen.GlobalFunctionsLite
import com.bralefen.base.WeakHandler
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.comment.PKActionItem
import com.bralefen.env.AppEnvLite
import com.bralefen.gift.anim.EffectAnimCallback
import com.bralefen.guard.dialog.holder.VirtualBaseHolder
import com.bralefen.guard.dialog.view.GuardInvadeView
import com.bralefen.guard.dialog.view.PendantBubbleView
import com.bralefen.guard.model.GuardAdapterBean
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.ogre.OgreGuardPng
import com.bralefen.resources.utils.Resource
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.virtualimage.view.VirtualImageTextureView
import com.bralefen.virtualimage.view.VirtualImageTextureView.PngVirtualArray
import com.kailintv.xiaotuailiao.R
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

/**
 * 虚拟守护挂件
 */
class GuardPendantView : RelativeLayout, WeakHandler.IHandler {
    /**
     * Created together in startTimer and cleared together in stopTimers; a non-null timerTask
     * means ticks are already scheduled.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Compared with bean.liveId in the player callbacks; when it is empty or differs, the pendant
     * is hidden instead of shown.
     */
    private var currentLiveId: String? = null
    /**
     * Passed to the listener on invade and user taps; the user-card tap does nothing while this is
     * null.
     */
    private var currentSessionId: String? = null
    /**
     * The view's x/y captured at touch-down; each scroll step adds the total finger travel to
     * these.
     */
    private var dragStartX: Float = 0.toFloat()
    private var dragStartY: Float = 0.toFloat()
    /**
     * Bounds used to clamp dragging; refreshed by updateScreenSize at init and on every drag
     * reset.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var gestureDetector: GestureDetector? = null
    /**
     * The bean on display; hidePendant and reset set it to null, after which countdown ticks skip
     * subview text and refreshVisibility skips the per-status subviews.
     */
    private var guardBean: GuardAdapterBean? = null
    private var clickListener: GuardOnClickListener? = null

    // UI Components
    private var touchArea: View? = null
    private var bottomContainer: View? = null
    private var guardIconView: ImageView? = null

    private var tipView: ImageView? = null
    private var occupyView: TextView? = null

    // 礼物守护
    private var giftGuardView: GruadGiftView? = null

    private var screenshotView: ImageView? = null
    /**
     * Built in each constructor before initView, because initView hands it the texture view.
     */
    private val ogrePlayer: OgreGuardPng

    // 状态控制
    private var guardEndTime = AtomicLong(0)
    /**
     * Content shows only while canShow and isAnimating are true and isBlocked and isBusy are
     * false; onTouchEvent and the tap handler use the same gate.
     */
    private var canShow = AtomicBoolean(true)
    private var isBlocked = AtomicBoolean(false) // 阻断标志
    private var isAnimating = AtomicBoolean(false)
    private val isBusy = AtomicBoolean(false) // 是否忙碌
    /**
     * Applied to the pendant itself once the gate opens; the default 0 equals View.VISIBLE.
     */
    private var pendantVisibility: Int = 0 // 保存挂件期望的可见性
    /**
     * Set by updateOccupyText for fight status 2 when the bean's uid is the current user; read by
     * the tap handler and the first-time tip in onAnimStop.
     */
    private var isSelfGuard: Boolean = false // 标记是否是本人的虚拟分身守护

    /**
     * Main-looper handler used only through post; stopTimers clears its queue so already-posted
     * ticks don't run after a hide.
     */
    private val handler = WeakHandler(this, Looper.getMainLooper())

    // 气泡管理
    private var bubbleView: PendantBubbleView? = null

    private var invadeView: GuardInvadeView? = null
    private var virtualTextureView: VirtualImageTextureView? = null

    /**
     * Per-user preference key; once it is stored as true, the first-time tip is not shown again.
     */
    private var popKey: String? = null

    /**
     * This is counted on the timer thread each tick, then set and read on the main thread through
     * getCountdownText.
     */
    private var expeditionCount = 0

    private var tagImageView: ImageView? = null

    /**
     * When true, monster beans no longer force the "战神远征" label; changing it does not refresh by
     * itself.
     */
    private var monsterMode = false

    /**
     * Public accessors over dragStartX/Y; the gesture listener writes through them.
     */
    var dragStartXInit : Float
        get() = dragStartX
        set(dragStartX) {
            this.dragStartX = dragStartX
        }

    var dragStartYInit : Float
        get() = dragStartY
        set(dragStartY) {
            this.dragStartY = dragStartY
        }



    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ogrePlayer = OgreGuardPng()
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        ogrePlayer = OgreGuardPng()
        initView(context)
    }

    /**
     * Safe to call repeatedly: a task is made and scheduled only when none exists, so each
     * onAnimStop doesn't add another tick stream. The first tick runs at once, then every 1000 ms
     * at fixed rate on the timer thread.
     */
    private fun startTimer() {
        if (timer == null) {
            timer = ShadowTimer("\u200bcom.bralefen.views.live.GuardPendantView")
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    updateCountdown()
                }
            }
            timer?.scheduleAtFixedRate(timerTask, 0, 1000)
        }
    }


    /**
     * Inflates the layout into this view and looks up the children. The pendant starts INVISIBLE
     * until the player reports it is playing.
     */
    private fun initView(context: Context) {
        View.inflate(context, R.layout.xo, this)

        touchArea = findViewById(R.id.b22)
        bottomContainer = findViewById(R.id.b21)

        occupyView = findViewById(R.id.b20)
        occupyView?.setTypeface(GlobalFunctionsLite.getDinCondBlackTypeface())
        tipView = findViewById(R.id.bcg)
        guardIconView = findViewById(R.id.b1z)
        giftGuardView = findViewById(R.id.az8)
        bubbleView = findViewById(R.id.awm)
        // The PNG listener reads clickListener at call time, so arrays made before bindGuard has
        // set a listener are dropped.
        virtualTextureView = findViewById<VirtualImageTextureView>(com.qihoo.qchat.R.id.texture_view).apply {
            setCreatePngListener { array, time ->
                clickListener?.updatePngArray(array, time)
            }
        }
        screenshotView = findViewById(R.id.b1o)


        ogrePlayer.setTextureView(virtualTextureView)

        invadeView = findViewById(R.id.b1t)
        tagImageView = findViewById(R.id.awn)

        visibility = View.INVISIBLE

        updateScreenSize()

        // 初始化手势检测
        gestureDetector = GestureDetector(context, MySimpleOnGestureListener(), Handler(Looper.getMainLooper()))

        // Built from the user id when the view is constructed, and not rebuilt afterwards.
        popKey = "live_vrbattle_pop_" + UserUtilsLite.getUserId()
    }

    inner class MySimpleOnGestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Stores the view's current x/y, which is left plus translation. Returning true is needed
         * for the detector to go on delivering scroll and tap events.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            dragStartXInit = x
            dragStartYInit = y
            return true
        }

        /**
         * Uses raw coordinates from the first down event e1 rather than distanceX, so the position
         * is the start plus the total travel. Example: start x 100, rawX from 300 to 360 gives
         * 160; with screenWidth 1080 and width 200 it is capped at 880.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1 == null || e2 == null) return true

            val deltaX = e2.rawX - e1.rawX
            val deltaY = e2.rawY - e1.rawY

            var newX = dragStartXInit + deltaX
            var newY = dragStartYInit + deltaY

            // 边界限制
            if (newX <= 0) newX = 0f
            // The lower bound is applied first, then the upper, so if the view is wider than the
            // screen the negative upper bound wins.
            if (newX >= screenWidth - width) newX = (screenWidth - width).toFloat()

            if (newY <= 0) newY = 0f
            if (newY >= screenHeight - height) newY = (screenHeight - height).toFloat()
            x = newX
            y = newY
            // Reported on every scroll step; onTouchEvent reports false on ACTION_UP.
            clickListener?.onDragStateChanged(true)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return super.onSingleTapUp(e)
        }

        /**
         * Hit-tests in a fixed order: occupy label, invade view, gift guard view, then falls back
         * to the whole avatar. Tap coordinates are local to this view and are compared with each
         * child's left/top/right/bottom, which are relative to that child's parent.
         */
        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            LogManager.getInstance2().logMessage("virtualpk","guard onclick = "+e?.action)
            LogManager.getInstance2().logMessage("virtualpk","guard onclick = "+canShow.get() +" - "+isAnimating.get()+" - "+isBlocked.get())
            if (!canShow.get() || !isAnimating.get() || isBlocked.get()) return super.onSingleTapConfirmed(e)
            //我当前是否有自己的分身在跑，先判断那个俩点击区域
            occupyView?.let { mOccupyView ->
                if (isSelfGuard){
                    if (!PreferenceManagerLite.getBoolean(popKey,false)){
                        tipView?.visibility = View.GONE
                        PreferenceManagerLite.putBoolean(popKey,true)
                    }
                }
                // A hit on the visible occupy label is consumed with true, even when no callback
                // fires.
                if (mOccupyView.isShown && isPointInView(mOccupyView, e?.x?.toInt() ?: 0, e?.y?.toInt() ?: 0)) {
                    LogManager.getInstance2().logMessage("virtualpk","guard onclick = mOccupyView is click")
                    guardBean?.let {
                        if (!TextUtils.isEmpty(it.liveId)){
                            currentSessionId?.let {
                                // Monster beans report the current user's id as host; other beans
                                // report their own uid.
                                val uid = if (guardBean?.isMonstor == true) {
                                    UserUtilsLite.getUserId()
                                } else {
                                    guardBean?.uid
                                }
                                clickListener?.onInvadeClick(uid, guardBean?.liveId, currentSessionId)
                            }
                            // The extra statistics event fires only when the bean's uid is the
                            // current user, compared against both the user id and the login uid.
                            if (TextUtils.equals(it.uid, UserUtilsLite.getUserId()) || TextUtils.equals(it.uid, UserUtilsLite.getLoginUid())){
                                com.bralefen.statistics.EventAgentWrapper.onEvent(AppEnvLite.getContext(), "mars_guardpendant_myinvade")
                            }
                        }

                    }
                    return true
                }
            }
            // 检查是否点击了 mInvadeView
            invadeView?.let { mInvadeView ->
                if (mInvadeView.isShown && isPointInView(
                        mInvadeView,
                        e?.x?.toInt() ?: 0,
                        e?.y?.toInt() ?: 0
                    )
                ) {
                    LogManager.getInstance2().logMessage("virtualpk","guard onclick = mInvadeView is click")
                    // Needs uid, liveId and invadeData. Otherwise the tap is still consumed at the
                    // return below.
                    if (!TextUtils.isEmpty(guardBean?.uid) && !TextUtils.isEmpty(guardBean?.liveId)) {
                        guardBean?.invadeData?.let {
                            val `object` = JSONObject()
                            // Builds a settings JSON in which uid, name, avatar, member and
                            // equipments are added only when non-null. It is URL-encoded as UTF-8
                            // and joined to gotoInvade with "&", together with the new_join_from
                            // parameter.
                            val referer = "settings=" + URLEncoder.encode(
                                `object`.apply {
                                    guardBean?.uid?.let { uid -> put("uid", uid) }
                                    guardBean?.nickname?.let { put("name", it) }
                                    guardBean?.avatar?.let { put("avatar", it) }
                                    // JSONUtils.toJson followed by new JSONObject nests member and
                                    // equipments as objects rather than as quoted strings.
                                    guardBean?.member?.let { put("member", JSONObject(JSONUtils.toJson(it))) }
                                    guardBean?.equipments?.let { put("equipments", JSONObject(JSONUtils.toJson(it))) }
                                }.toString(), "utf-8"
                            )
                            JumpUtils.H5Inner.build( it.gotoInvade + "&" + referer + "&new_join_from=virtual_invade").start(context)
                            com.bralefen.statistics.EventAgentWrapper.onEvent(
                                AppEnvLite.getContext(),
                                "mars_invadependant_anchorhead"
                            )
                        }
                    }
                    return true
                }
            }

            // Opens the user card only for non-monster beans that have uid, liveId and a session.
            // In every other case the tap falls through to the avatar handling.
            giftGuardView?.let { guardView ->
                if (guardView.isShown && isPointInView(guardView, e?.x?.toInt() ?: 0, e?.y?.toInt() ?: 0)) {
                    LogManager.getInstance2().logMessage("virtualpk","guard onclick = mGuardUserView is click")
                    if (!TextUtils.isEmpty(guardBean?.uid) && !TextUtils.isEmpty(guardBean?.liveId)) {
                        if (currentSessionId != null) {
                            guardBean?.let {
                                if (!it.isMonstor) {
                                    com.bralefen.statistics.EventAgentWrapper.onEvent(AppEnvLite.getContext(), "mars_guardpendant_usermini")
                                    val userBean = com.bralefen.bean.AuchorBean().apply {
                                        uid = it.uid
                                        nickname = it.nickname
                                        avatar = it.avatar
                                    }
                                    // Member and equipments are copied only for userMystery beans.
                                    if(it.userMystery) {
                                        userBean.member = it.member
                                        userBean.equipments = it.equipments
                                    }
                                    clickListener?.onUserClick(userBean,currentSessionId)
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            LogManager.getInstance2().logMessage("virtualpk","guard onclick = mVirtualImageTextureView is click")
            virtualTextureView?.let {
                // Hands over the texture's cached PNG array and its own deadline, which is
                // separate from guardEndTime.
                clickListener?.onGuardViewClick(it.getCachedPngArray(),it.deadline,guardBean)
                guardBean?.let {
                    it.roleKey?.let { key ->
                        val map = hashMapOf<String, String>()
                        map["name"] = key
                        // The click event is tagged with roleKey and sent only when the bean has
                        // one.
                        com.bralefen.statistics.EventAgentWrapper.onEvent(AppEnvLite.getContext(), "zhandou_guajian_click", map)
                    }
                }
            }
            // The default SimpleOnGestureListener result, false.
            return super.onSingleTapConfirmed(e)
        }
    }

    /**
     * 根据当前状态刷新各子视图及挂件本身的可见性
     */
    private fun refreshVisibility() {

        // Status mapping: 0 shows only the gift view, 1 only the invade view, 2 the gift view and
        // the occupy label. Any other value leaves those three as they were.
        if (canShow.get() && isAnimating.get() && !isBlocked.get() && !isBusy.get()) {
            guardBean?.let { bean ->
                when (bean.fightStatus) {
                    0 -> {
                        giftGuardView?.visibility = View.VISIBLE
                        occupyView?.visibility = View.GONE
                        invadeView?.visibility = View.GONE
                    }
                    1 -> {
                        invadeView?.visibility = View.VISIBLE
                        giftGuardView?.visibility = View.GONE
                        occupyView?.visibility = View.GONE
                    }
                    2 -> {
                        giftGuardView?.visibility = View.VISIBLE
                        occupyView?.visibility = View.VISIBLE
                        invadeView?.visibility = View.GONE
                    }
                }
                // Monster beans show the occupy label whatever their status, unless monsterMode is
                // on.
                if (bean.isMonstor && !monsterMode) occupyView?.visibility = View.VISIBLE
            }
            guardIconView?.visibility = View.VISIBLE
            virtualTextureView?.alpha = 1f

            // The pendant takes pendantVisibility, so a caller can keep it GONE even when
            // everything else allows it to show.
            this.visibility = this.pendantVisibility
        } else {
            // 已经结束显示或者未开始动画时，内容全部隐藏
            giftGuardView?.visibility = View.GONE
            occupyView?.visibility = View.GONE
            invadeView?.visibility = View.GONE
            guardIconView?.visibility = View.GONE
            virtualTextureView?.alpha = 0f

            // INVISIBLE rather than GONE, so the pendant keeps its place in the layout.
            this.visibility = View.INVISIBLE
        }
    }

    // --- 触摸事件处理 ---
    private fun isTouchInside(event: MotionEvent?): Boolean {
        touchArea?.let { touchArea ->
            event?.let {
                val yRange = touchArea.top..touchArea.bottom
                val xRange = touchArea.left..touchArea.right
                return yRange.contains(event.y.toInt()) && xRange.contains(event.x.toInt())
            }
        }
        return false
    }

    /**
     * In full screen the real screen height is used; otherwise the status bar is taken off.
     * Example: 2400 minus 80 gives 2320.
     */
    private fun updateScreenSize() {
        this.screenWidth = DisplayUtils.getScreenWidth()
        if (DisplayUtils.isFullScreen()) {
            this.screenHeight = DisplayUtils.getRealScreenHeight()
        } else {
            this.screenHeight = DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(context)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are refused while the content gate is closed or when they fall inside touchArea.
        if (canShow.get().not() || isBusy.get() || isAnimating.get().not() || isBlocked.get() || isTouchInside(event))
            return false

        // The detector's result is ignored; once the gate passes, the whole touch stream is
        // consumed.
        gestureDetector?.onTouchEvent(event)

        // Sent on every ACTION_UP, taps included, to end the drag state reported by onScroll.
        if (event.action == MotionEvent.ACTION_UP) {
            clickListener?.onDragStateChanged(false)
        }
        return true
    }

    /**
     * Gives the bottom container a negative bottom margin, -50 dp for monsters and -20 dp
     * otherwise. It needs the container's params to be RelativeLayout.LayoutParams.
     */
    fun updateBottomMargin() {
        val layoutParams = bottomContainer?.layoutParams as RelativeLayout.LayoutParams
        if (guardBean?.isMonstor == true) layoutParams.setMargins(0, 0, 0, Resource.dp2px(-50))
        else layoutParams.setMargins(0, 0, 0, Resource.dp2px(-20))
        bottomContainer?.layoutParams = layoutParams
    }


    // --- 实现逻辑 ---

    private fun updateCountdown() {
        // Runs on the timer thread. Whole seconds come from integer division: end 125900 ms and
        // now 5000 ms gives 120. The result goes negative once past the end.
        val lastTime = ((guardEndTime.get() - SystemClock.elapsedRealtime()) / 1000)
        val timeStr = VirtualBaseHolder.formatDuration(lastTime)

        // Counts expedition entries whose localInvadeTime is still in the future.
        var count = 0
        guardBean?.expedition?.let {
            it.numList?.forEach { expeditionTime ->
                if (expeditionTime.localInvadeTime - SystemClock.elapsedRealtime() > 0) {
                    count++
                }
            }
        }

        // All view work and listener calls happen on the main thread.
        handler.post {
            expeditionCount = count
            guardBean?.let { bean ->
                if (bean.fightStatus == 1) {
                    invadeView?.setTimeText(timeStr)
                } else {
                    giftGuardView?.setCount("倒计时: $timeStr")
                }
                updateOccupyText()
            }

            val callback = clickListener
            callback?.onCountdownTick(timeStr)

            // At 0 or below, hidePendant stops the timer, so this is the last tick that acts.
            if (lastTime <= 0) {
                hidePendant()
            }
        }
    }

    /**
     * Clears the handler queue first so pending ticks are dropped. It cancels and nulls the timer
     * and task, since a cancelled java.util.Timer cannot be scheduled again and startTimer must
     * build new ones.
     */
    private fun stopTimers() {
        handler.removeCallbacksAndMessages(null)
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask?.cancel()
            timerTask = null
        }
    }

    /**
     * The label is chosen by priority: the monster label first and return, then, for status 2
     * only, text based on whose guard it is and on random invading. The expedition count is
     * appended, as in "(3)".
     */
    fun updateOccupyText() {
        guardBean?.let { guardAdapterBean ->
            if (guardAdapterBean.isMonstor && monsterMode.not()){
                occupyView?.text = "战神远征"
                occupyView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                occupyView?.setBackgroundResource(R.drawable.bvx)
                occupyView?.visibility = View.VISIBLE
                return
            }
            if (2 == guardAdapterBean.fightStatus) {
                if (guardAdapterBean.uid.equals(UserUtilsLite.getUserId()) || guardAdapterBean.uid.equals(UserUtilsLite.getLoginUid())){
                    isSelfGuard = true
                    //是我守护的
                    if (isRandomInvading){
                        occupyView?.text = "远征中..." + getCountdownText()
                        occupyView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_yellow_FF490202))
                        occupyView?.setBackgroundResource(R.drawable.bvy)
                    }else{
                        occupyView?.text = "我的远征" + getCountdownText()
                        occupyView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                        occupyView?.setBackgroundResource(R.drawable.bvx)
                    }

                }else{
                    isSelfGuard = false
                    occupyView?.text = "Ta的远征" + getCountdownText()
                    occupyView?.setTextColor(resources.getColor(com.qihoo.qchat.R.color.color_white_f1ebda))
                    occupyView?.setBackgroundResource(R.drawable.bvx)
                }


            }
        }
    }

    /**
     * Gives "(n)" for a positive count, otherwise an empty string.
     */
    fun getCountdownText() = if (expeditionCount > 0) "($expeditionCount)" else ""

    // --- Public API Implementation ---

    fun setCanShow(state: Boolean) {
        this.canShow.set(state)
        refreshVisibility()
    }

    fun setBusy(busy: Boolean) {
        this.isBusy.set(busy)
        refreshVisibility()
    }

    fun setMonsterMode(state: Boolean) {
        this.monsterMode = state
    }

    /**
     * Applies only when progress.a equals the bean's uid. Field b is treated as the maximum and c
     * as the current value, both truncated by toInt.
     */
    fun updateProgress(progress: PKActionItem.PKProgress?) {
        progress?.let { progress ->
            if (TextUtils.equals(progress.a, guardBean?.uid)) {
                val max = progress.b.toInt()
                val now = progress.c.toInt()

                giftGuardView?.setHpsBounds(now, max)
                invadeView?.setHaemalProgress(now, max)
            }
        }
    }

    /**
     * On every call this updates the end time, listener, subview data, tag image and icon, and
     * resumes the player. Only for a bean that is not equal to the current one does it reset the
     * views and start a new show.
     */
    fun bindGuard(bean: GuardAdapterBean, callback: GuardOnClickListener?) {
        guardEndTime.set(bean.guardEndTime)
        this.clickListener = callback
        giftGuardView?.bindGift(bean.isMonstor, bean.isMystery, bean.nickname, bean.avatar, bean.levelStr)
        giftGuardView?.setHpsBounds(bean.conNow, bean.conTotal, bean.isMystery, bean.conProgress)
        invadeView?.loadInvadeAuthorIcon(bean.fightStatus, bean.invadeData)
        invadeView?.setHaemalProgress(bean.conNow, bean.conTotal, bean.isMystery, bean.conProgress)
        if (bean.tagImg.isNullOrEmpty()) {
            tagImageView?.visibility = View.GONE
        } else {
            tagImageView?.let {
                GlideImageLoader.getInstance().loadImage(
                    bean.tagImg,
                    it,
                    GlideImageLoader.ImageFitType.CenterInside,
                    -1,
                    -1,
                    0,
                    0
                )
            }
            tagImageView?.visibility = View.VISIBLE
        }
        // Non-monster beans pick the icon by giftLevel 1 to 3; any other level keeps the previous
        // image.
        if (bean.isMonstor) {
            guardIconView?.setImageResource(R.drawable.bak)
        } else {
            when (bean.giftLevel) {
                1 -> guardIconView?.setImageResource(R.drawable.bak)
                2 -> guardIconView?.setImageResource(R.drawable.bal)
                3 -> guardIconView?.setImageResource(R.drawable.bam)
            }
        }
        // Runs before the equality check, so a rebind of the same bean still moves the player to
        // the new end time.
        ogrePlayer.resumeAt(guardEndTime.get())

        // Compared with ==, that is equals. An equal bean skips the reset, keeping timers and
        // visible state.
        if (guardBean == bean) {
            // 如果已经显示的是同一个对象，更新一下数据即可，无需重建UI和动画
            guardBean = bean
        } else {
            // 绑定新数据前，重置所有状态
            stopTimers()

            this.guardBean = bean
            this.visibility = View.INVISIBLE
            updateBottomMargin()

            virtualTextureView?.alpha = 0f
            screenshotView?.visibility = View.GONE
            giftGuardView?.visibility = View.GONE
            guardIconView?.visibility = View.GONE
            bubbleView?.visibility = View.GONE
            occupyView?.visibility = View.GONE
            invadeView?.visibility = View.GONE
            // Clears queued bubble messages left over from the previous bean.
            bubbleView?.setMessages(null)

            ogrePlayer.show(bean, object : EffectAnimCallback {
                // Hides the tip and stores popKey as true, so the tip is shown once per user key.
                private fun hideImageAfterDelay(imageView: ImageView, guardView: GuardPendantView) {
                    imageView.visibility = View.GONE
                    PreferenceManagerLite.putBoolean(guardView.popKey,true)
                }

                // The player stops rendering and is set to the end time, and its PNG array is passed on with
                // usePrimary false. The screenshot then stands in for the texture, but only if the
                // bean's liveId matches the current live. Otherwise the pendant is hidden.
                override fun onAnimStart() {
                    ogrePlayer.stopRender()
                    ogrePlayer.seekTo(guardEndTime.get())
                    clickListener?.updatePngArray(ogrePlayer.getPngArray(),guardEndTime.get(),false)
                    LogManager.getInstance2().logMessage("virtualpk","guard 虚拟形象守护挂件播放失败 = "+bean+"")
                    if (!TextUtils.isEmpty(currentLiveId) && TextUtils.equals(
                            currentLiveId,
                            bean.liveId
                        )
                    ) {

                        screenshotView?.let {
                            LogManager.getInstance2().logMessage("virtualpk","virtualpk guard guardAdapterBean.screenshot = "+bean.screenshot)
                            if (!TextUtils.isEmpty(bean.screenshot)) {
                                it.visibility = View.VISIBLE
                                virtualTextureView?.alpha = 0f
                                GlideImageLoader.getInstance().loadImage(
                                    bean.screenshot,
                                    it,
                                    GlideImageLoader.ImageFitType.CenterInside,
                                    -1,
                                    -1,
                                    0,
                                    0
                                )
                            }
                        }
                    } else {
                        hidePendant()
                    }
                }

                // The guard time has run out, so the pendant hides.
                override fun onAnimEnd() {
                    LogManager.getInstance2().logMessage("virtualpk","guard 虚拟形象守护挂件守护时间结束 = "+bean+"")
                    hidePendant()
                }

                // This callback, not onAnimStart, is where the pendant is shown. It marks the
                // pendant as animating, starts the countdown and, if the gate allows, shows the
                // subviews for the bean's status.
                override fun onAnimStop() {
                    if (!TextUtils.isEmpty(currentLiveId) && TextUtils.equals(
                            currentLiveId,
                            bean.liveId
                        )
                    ) {
                        LogManager.getInstance2().logMessage("virtualpk","guard 虚拟形象守护挂件开始播放 = "+bean+"")
                        // 更新UI状态
                        isAnimating.set(true)
                        clickListener?.onPlayStateChanged(true)
                        startTimer()

                        // 如果当前状态允许显示，则显示UI
                        if (canShow.get() && !isBlocked.get() && !isBusy.get()) {
                            when (bean.fightStatus) {
                                0 -> {
                                    giftGuardView?.visibility = View.VISIBLE
                                    occupyView?.visibility = View.GONE
                                    invadeView?.visibility = View.GONE
                                }
                                1 -> {
                                    invadeView?.visibility = View.VISIBLE
                                    giftGuardView?.visibility = View.GONE
                                    occupyView?.visibility = View.GONE
                                }
                                2 -> {
                                    giftGuardView?.visibility = View.VISIBLE
                                    occupyView?.visibility = View.VISIBLE
                                    invadeView?.visibility = View.GONE
                                    // The tip appears only for the owner's own guard and only
                                    // until popKey is stored. It hides itself 5000 ms later.
                                    if (isSelfGuard && !PreferenceManagerLite.getBoolean(popKey,false)) {
                                        tipView?.let {tipView ->
                                            tipView.visibility = View.VISIBLE
                                            //5秒后关闭
                                            tipView.postDelayed({ hideImageAfterDelay(tipView,this@GuardPendantView) },5000)
                                        }
                                    }

                                }
                            }
                            // 更新占位文本或其他状态
                            updateOccupyText()

                            virtualTextureView?.alpha = 1f
                            guardIconView?.visibility = View.VISIBLE
                            this@GuardPendantView.visibility = this@GuardPendantView.pendantVisibility

                            // The bubble set is chosen in the order live author, monster, user. A
                            // missing set clears the messages with 5 and 5 as interval and keep.
                            if (bean.isLive) {
                                val bubble = bean.authorBubble
                                bubble?.let { bubbleView?.setMessages(it.messages, it.interval, it.keep) }?: kotlin.run { bubbleView?.setMessages(null,5L,5L) }
                            } else if (bean.isMonstor) {
                                val bubble = bean.animalBubble
                                bubble?.let { bubbleView?.setMessages(it.messages, it.interval, it.keep) }?:kotlin.run { bubbleView?.setMessages(null,5L,5L) }
                            } else {
                                val bubble = bean.userBubble
                                bubble?.let { bubbleView?.setMessages(it.messages, it.interval, it.keep) }?:kotlin.run { bubbleView?.setMessages(null,5L,5L) }
                            }
                        }
                    } else {
                        hidePendant()
                    }
                }
            })
        }
    }


    /**
     * Does nothing while the bean's member has mystery_online set. Otherwise it shows only
     * messages from the bean's uid.
     */
    fun showBubbleMessage(userId: String?, message: String?) {
        val isSelf = guardBean?.member?.mystery_online ?: false
        if (isSelf) return
        message?.let {
            if (TextUtils.equals(userId, guardBean?.uid)) {
                bubbleView?.showText(it)
            }
        }
    }

    /**
     * Clears the bean and end time, stops timers and hides the content, then reports the player's
     * PNG array with end time 0 and play state false. canShow, isBusy and isBlocked are left as
     * they are, and the player keeps rendering.
     */
    fun hidePendant() {
        isAnimating.set(false)
        guardBean = null
        guardEndTime.set(0)
        stopTimers()
        guardIconView?.visibility = View.GONE
        giftGuardView?.visibility = View.GONE
        virtualTextureView?.alpha = 0f
        screenshotView?.visibility = View.GONE
        bubbleView?.setMessages(null,5L,5L)
        bubbleView?.visibility = View.GONE
        this.visibility = View.INVISIBLE
        clickListener?.updatePngArray(ogrePlayer.getPngArray(),guardEndTime.get())
        clickListener?.onPlayStateChanged(false)
    }

    /**
     * 检查当前分身守护是否是随机邀请的
     */
    val isRandomInvading : Boolean
        get() = guardBean?.randomInvading!!


    /**
     * Zeroing the translation puts the view back at its layout position, because x/y set while
     * dragging are stored as translation.
     */
    private fun resetDragOffset() {
        // 重置所有拖动相关的标志和位置
        dragStartX = 0f
        dragStartY = 0f

        setTranslationX(0f)
        setTranslationY(0f)
        updateScreenSize()
    }
    fun resetPosition() {
        resetDragOffset()
    }

    /**
     * A full reset: the drag position, every flag, timers, the player's rendering, the bean, the
     * live id and the session id. Unlike hidePendant, it does not notify the listener.
     */
    fun reset() {
        resetDragOffset()
        isBlocked.set(false)
        isAnimating.set(false)
        canShow.set(true)
        isBusy.set(false)
        stopTimers()
        guardEndTime.set(0)
        ogrePlayer.stopRender()
        giftGuardView?.visibility = View.GONE
        virtualTextureView?.alpha = 0f
        this.visibility = View.INVISIBLE
        guardBean = null
        currentLiveId=null
        currentSessionId=null
    }

    /**
     * Stops timers, resets the gift view and drops the listener, after which no callbacks are
     * delivered. The player is left untouched.
     */
    fun release() {
        stopTimers()
        giftGuardView?.reset()
        clickListener = null
    }

    /**
     * The handler is used only for posted runnables, so there are no messages to handle.
     */
    override fun handleMessage(msg: Message?) {
    }

    /**
     * Bounds checks include all four edges, so a point on the right or bottom edge counts as
     * inside.
     */
    fun isPointInView(view: View, x: Int, y: Int): Boolean {
        val left = view.left
        val top = view.top
        val right = view.right
        val bottom = view.bottom

        // 检查是否在视图的边界内
        val withinXBounds = x in left..right
        val withinYBounds = y in top..bottom
        return withinXBounds && withinYBounds
    }

    /**
     * 设置当前会话ID
     * @param sessionId 会话ID
     */
    fun setCurrentSessionId(sessionId: String?){
        currentSessionId = sessionId
    }
     fun setCurrentLiveId(liveId : String?){
        currentLiveId = liveId
     }

    /**
     * Only stored here; it takes effect at the next refreshVisibility or onAnimStop.
     */
    fun setPendantVisibility(visibility: Int) {
        this.pendantVisibility = visibility
        // 此时不需要立即调用 this.visibility，refreshVisibility 或 onAnimStop 会处理
    }

    fun getPendantVisibility() = pendantVisibility

    fun getCachedPngArray(): PngVirtualArray? = virtualTextureView?.getCachedPngArray()

    /**
     * Elapsed-realtime deadline, or 0 when nothing is bound.
     */
    fun getGuardEndTime() = guardEndTime.get()

    /**
     * 守护挂件界面的事件回调监听器
     */
    interface GuardOnClickListener {
        /**
         * 虚拟形象点击事件
         * @param array 当前缓存的图片序列
         * @param time 守护结束时间
         * @param bean 当前守护项的数据实体
         */
        fun onGuardViewClick(array: PngVirtualArray?, time: Long, bean:GuardAdapterBean?)

        // hostId is the current user for monster beans and the bean's uid otherwise.
        fun onInvadeClick(hostId: String?, liveId: String?, sessionId: String?)
        fun onUserClick(userBean: AuchorBean, sessionId: String?)

        /**
         * 倒计时更新
         */
        fun onCountdownTick(timeStr: String?)

        /**
         * 播放状态变化回调
         */
        fun onPlayStateChanged(isPlaying: Boolean)

        /**
         * 更新图片序列
         * @param array 图片序列
         * @param time 守护结束时间
         */
        fun updatePngArray(array: PngVirtualArray?,time: Long,usePrimary: Boolean = true)

        /**
         * 拖动状态改变
         * @param isDragging true 即拖动了
         */
        fun onDragStateChanged(isDragging: Boolean)
    }
}
