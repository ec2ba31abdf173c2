/*
 * Shows a live room in a draggable system overlay window and, when minisize mode is on, shrinks
 * that window to a fixed 180×45 dp strip. showFloatLive checks the overlay permission and either
 * builds the window or shows a dialog that leads to the settings screen. startPlayback and the
 * layout listener then feed render rectangles into onDisplayRectChanged, which sizes the window
 * and scales the live container with applyDisplayTransform. Every piece of window, view and
 * wrapper state lives in this singleton's fields, and closeFloatWindow must run before the window
 * can be rebuilt. Touch handling moves the window, stores its margins and turns a tap back into
 * the full-screen activity.
 */
package com.bralefen.detail.floatwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData

import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.SimpleWatchWrapper
import com.bralefen.detail.refactor.ModeDispatch
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dylayout.render.DyMediaRenderView
import com.bralefen.env.AppConstants
import com.bralefen.env.AppEnvLite
import com.bralefen.grpc.BehaviorHelper
import com.bralefen.immerse.statusBarHeight
import com.bralefen.lashou.LashouSubscriptManager
import com.bralefen.live.layout.LiveLayoutListener
import com.bralefen.live.layout.LiveLayoutManager
import com.bralefen.live.manager.BackAnchorManager
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.minisizewatch.MinisizeActionRemove
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.minisizewatch.MinisizeWatchView
import com.bralefen.pk.LiveBackgroundManager
import com.bralefen.proom.ProomStateGetter
import com.bralefen.proom.bean.ProomUser
import com.bralefen.render.LiveWidgetFactory
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.Size
import com.bralefen.utils.StringUtils
import com.bralefen.video_render.engine.TargetBaseSurface
import com.bralefen.video_render.engine.VideoRenderEngine
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.MultiSyncPull
import com.prinono.zego.PlayView
import com.prinono.zego.bean.MemberSettingInfo

import kotlin.math.roundToInt

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A process-wide singleton: one floating window at most, and every field is cleared again by
 * closeFloatWindow.
 */
@SuppressLint("StaticFieldLeak")
object WatchesLiveFloatWindowHelper {
    var modeDispatch: ModeDispatch? = null
        set(value) {
            field = value
        }

    /**
     * 悬浮时的playView
     */
    @SuppressLint("StaticFieldLeak")
    private var playView: PlayView? = null

    var backgroundManager: LiveBackgroundManager? = null

    var watchWrapper: SimpleWatchWrapper? = null
        set(value) {
            field = value
        }

    /**
     * Read from the "focusinfo" extra in showFloatLive; startPlayback returns early while this is
     * null, and closeFloatWindow passes it to reportLiveLeave.
     */
    private var liveFeed: LiveFeed? = null
    /**
     * The setter forwards the list to the floating video before storing it, so a window that
     * already exists gets new member settings at once; updateMemberAudio reads the stored list.
     */
    var memberSettings: List<MemberSettingInfo>? = null
        set(value) {
            floatVideo?.memberList = value
            field = value
        }

    var proomUsers: List<ProomUser>? = null

    var autoShowFlag = false

    /**
     * Kept with showIntent so that a tap on the window can start the full-screen activity again;
     * both are cleared on close.
     */
    private var floatActivity: Activity? = null
    var roomId: String? = null
    private var showIntent: Intent? = null
    /**
     * Becomes the return value of handleTouch: false after a down or a tap, true after a move or a
     * drag release.
     */
    private var isDragging: Boolean = false

    /**
     * Created in createFloatWindow and changed in place by dragging, by onDisplayRectChanged and
     * by showMinisizeView. x is measured from the left and y upward from the bottom, because
     * gravity is LEFT|BOTTOM.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    private var windowManager: WindowManager? = null

    @SuppressLint("StaticFieldLeak")
    private var floatContainer: FrameLayout? = null
    /**
     * Added on each side of the scaled video in onDisplayRectChanged, so the window grows by twice
     * this value in both width and height.
     */
    private val floatPadding = AppEnvLite.getContext().resources.getDimensionPixelOffset(R.dimen.abu)
    private val defaultMarginRight = DisplayUtils.dip2px(AppEnvLite.getContext(), 10f)
    /**
     * Fallback bottom margin, used until the user drags the window and its margin is saved to
     * preferences.
     */
    private val defaultMarginBottom =
        AppEnvLite.getContext().resources.getDimension(R.dimen.xt).toInt() + 2

    @SuppressLint("StaticFieldLeak")
    private var floatVideo: WatchesLiveFloatWindowVideo? = null

    @SuppressLint("StaticFieldLeak")
    private var minisizeView: MinisizeWatchView? = null
    private var minisizeInfo: MinisizeWatchInfo? = null
    @SuppressLint("StaticFieldLeak")
    private var liveContainer: FrameLayout? = null

    private var touchDownX = 0f
    private var touchDownY = 0f

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * True on first use and again after closeFloatWindow removes the window. While false,
     * createFloatWindow only updates the layout of the existing container.
     */
    private var needsWindowCreate = true
    private val mainHandler = Handler(Looper.getMainLooper())

    // 悬浮窗关注的消息类型编号
    val eventCodes = setOf(73, 88, 91, 146, 161, 162, 168, 170, 181, 262, 196, 230, 241, 278, 280, 275)
    /**
     * Part of the full-size render area that the window shows. Starts as 1080×850 from top 150, so
     * updateScale picks 0.4 and the window is 432×340 before any layout reports.
     */
    var displayRect: Rect = Rect(0, 150, 1080, 1000)
    /**
     * Full-size width and height given to the play view and content view by attachPlayView and
     * applyLayoutSize; the scale transform on the container shrinks them visually.
     */
    var screenSize = Size(1080, 1920)
    private var scale = 0.4f
    /**
     * A release whose distance from the down point is under this in both axes counts as a tap, not
     * a drag.
     */
    private val touchSlop = DisplayUtils.dip2px(AppEnvLite.getContext(), 2f)

    /**
     * Starts false, is set true when the window container is first added and false at the end of
     * closeFloatWindow, so observers can follow whether the overlay exists.
     */
    val floatingState = MutableLiveData<Boolean>().apply { value = false }


    /**
     * Opens the system overlay-permission screen with request code 60000. On devices matched by
     * the first vendor check, the intent has no package URI, so the general list opens instead of
     * this app's page.
     */
    private fun startOverlaySettings(activity: Activity) {
        if (MEIZU.isMeizu()) {
            activity.startActivityForResult(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
                60000
            )
        } else {
            activity.startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.applicationContext.packageName)
                ), 60000
            )
        }
    }

    fun isShowing(): Boolean {
        return floatVideo != null
    }

    /**
     * Reports the video's isMuted flag; showFloatView and state 8 use the same flag to set local
     * audio muting.
     */
    fun isPlaying(): Boolean = floatVideo?.isMuted == true

    /**
     * Builds the overlay window, or only updates its layout when needsWindowCreate is false. It
     * returns at once while a floating video already exists. Registration on the event bus happens
     * before the try block, so a failure while building still leaves this object subscribed.
     */
    private fun createFloatWindow(applicationContext: Context, isMinisize: Boolean) {
        if (floatVideo != null) return
        EventBusManager.getInstance().register(this)
        try {
            windowManager =
                applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            layoutParams = WindowManager.LayoutParams()

            // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlays; older versions
            // use TYPE_SYSTEM_ALERT.
            layoutParams!!.type = if (Build.VERSION.SDK_INT >= 26) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }

            layoutParams!!.format = 1

            // Not focusable, so touches outside the window and key input still reach the app
            // below; the screen stays on while the window is shown.
            layoutParams!!.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            layoutParams!!.gravity = Gravity.LEFT or Gravity.BOTTOM
            // The scale must be set before the size is computed from it. With the default 1080×850
            // rect on a 1080-wide screen, 850/1080 is under 1.6, so the scale is 0.4, the size is
            // 432×340, and x = 1080 − 432 − marginRight.
            updateScale(displayRect)
            val width = getScreenWidth(applicationContext)
            val height = getScreenHeight(applicationContext)

            if (isMinisize) {
                layoutParams!!.width = DisplayUtils.dp2px(180f)
                layoutParams!!.height = DisplayUtils.dp2px(45f)
            } else {
                layoutParams!!.width = (displayRect.width() * scale).roundToInt()
                layoutParams!!.height = (displayRect.height() * scale).roundToInt()
            }
            layoutParams!!.x = width - layoutParams!!.width - getMarginRight()
            layoutParams!!.y = getMarginBottom()

            LivingLog.debug(
                "WatchesLiveFloatWindowHelper",
                "screen_height=${height}  bottom=${defaultMarginBottom}  height=${layoutParams!!.height}"
            )

            LivingLog.debug(
                "WatchesLiveFloatWindowHelper",
                "params!!.height=${layoutParams!!.width} params!!.height=${layoutParams!!.height}"
            )
            // The first build adds the empty container to the window manager before adding the
            // video into it. In minisize mode the strip is added on top and the video is hidden
            // with GONE.
            if (needsWindowCreate) {
                floatContainer = FrameLayout(applicationContext)
                windowManager!!.addView(floatContainer, layoutParams)
                floatVideo = WatchesLiveFloatWindowVideo(applicationContext)
                floatingState.value = true
                AppConstants.isFloatShowing = true
                floatContainer!!.addView(floatVideo)
                if (isMinisize) {
                    minisizeView = MinisizeWatchView(applicationContext, null)
                    floatContainer!!.addView(minisizeView)
                    minisizeView!!.isEnabled = false
                    floatVideo!!.visibility = View.GONE
                }
            } else {
                windowManager!!.updateViewLayout(floatContainer, layoutParams)
            }
            // Measuring with UNSPECIFIED lets the container get its content size before the window
            // manager lays it out.
            floatContainer!!.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            floatContainer!!.setOnTouchListener { _, event ->
                handleTouch(event, applicationContext)
            }
            // Runs once the video view is ready. It fetches the live container, sizes the window
            // from displayRect again, applies the scale transform and hands the video's target
            // surface to the background manager.
            floatVideo?.listener = (object : WatchesLiveFloatWindowVideo.Listener {
                override fun onInitialized() {
                    val video = floatVideo ?: return
                    liveContainer = video.findViewById(com.qihoo.qchat.R.id.container)
                    onDisplayRectChanged(displayRect)
                    applyDisplayTransform(liveContainer!!)
                    if (floatVideo?.targetSurface != null) {
                        backgroundManager?.attachSurface(
                            floatVideo!!.targetSurface!!,
                            displayRect
                        )
                    }
                }
            })
            // Posted to the main looper so that initContainer runs after this build finishes and
            // the video's child views exist.
            mainHandler.post {
                initContainer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Set even when building threw an exception, so a retry takes the update path until
        // closeFloatWindow resets it. The preference below is also written in both cases.
        needsWindowCreate = false
        PreferenceManagerLite.putBoolean(
            "watch_live_auto_float_permission_ok",
            true
        )
    }

    /**
     * Wires the close button and applies the display transform. It stops quietly when the video or
     * its container is missing.
     */
    private fun initContainer() {

        DyMediaRenderView.renderMode = 0
        floatVideo?.findViewById<View>(R.id.a7n)
            ?.setOnClickListener { view -> this.onCloseClick(view) }
        liveContainer = floatVideo?.findViewById(com.qihoo.qchat.R.id.container)
        applyDisplayTransform(liveContainer ?: return)

    }

    /**
     * The close button ends everything (closeAll = true), unlike a tap on the window, which keeps
     * the wrapper for the full-screen activity.
     */
    private fun onCloseClick(view: View) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "close_small_window_button")
        closeFloatWindow(true)
        BackAnchorManager.instance.refresh()
    }

    /**
     * Runs on the main looper through notifyLayoutChanged. A multi-PK group lays itself out;
     * otherwise the current layout updates. While linking, the link group leaves and refreshes its
     * remote videos, and overlay widgets are hidden.
     */
    private fun refreshLayout(layoutManager: LiveLayoutManager?) {
        if (playView?.multiPkGroup?.isMultiPk() == true) {
            playView?.multiPkGroup?.onLayoutChanged()
        } else {
            layoutManager?.currentLayout?.updateLayout()
        }
        if (ProomStateGetter.getInstance().isLinking) {
            playView?.proomLinkGroup?.onLeaveRoom()
            playView?.proomLinkGroup?.refreshRemoteVideos()
        }
        playView?.hostFocusView?.visibility = View.GONE
        playView?.guideImage?.visibility = View.GONE
        playView?.bottomView?.visibility = View.GONE
        if (floatVideo?.targetSurface != null) watchWrapper?.backgroundManager?.attachSurface(
            floatVideo!!.targetSurface!!, displayRect
        )
        // Switches to the strip when global minisize mode is on and no strip exists yet; any
        // failure is only logged.
        try {
            if (AppEnvLite.minisizeMode && minisizeView == null) {
                showMinisizeView(AppEnvLite.getContext())
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // The surface hand-off waits 100 ms, after the layout work above has run.
        mainHandler.postDelayed({
            updateSurfaces()
        }, 100L)
    }

    /**
     * Gives the link group the floating video's surface as a one-element array; does nothing when
     * either is missing.
     */
    private fun updateSurfaces() {
        floatVideo?.targetSurface?.let {
            val surfaces = arrayOf<TargetBaseSurface>(it)
            playView?.proomLinkGroup?.attachSurfaces(surfaces)
        }
    }

    /**
     * Saved by a drag release in handleTouch; until then the default margin is returned.
     */
    private fun getMarginBottom(): Int {
        return PreferenceManagerLite.getInt(
            "watch_live_window_margin_bottom",
            defaultMarginBottom
        )
    }

    private fun getMarginRight(): Int {
        return PreferenceManagerLite.getInt(
            "watch_live_window_margin_right",
            defaultMarginRight
        )
    }

    /**
     * Drives both dragging and tapping from raw screen coordinates. Each move adds the horizontal
     * delta to x and subtracts the vertical delta from y, because y counts upward from the bottom:
     * moving the finger down 20 px lowers y by 20.
     */
    private fun handleTouch(event: MotionEvent, context: Context): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                lastTouchX = event.rawX
                lastTouchY = event.rawY
                touchDownX = event.rawX
                touchDownY = event.rawY
                LivingLog.debug(
                    "WatchesLiveFloatWindowHelper",
                    "onTouch ACTION_DOWN lastX=$lastTouchX lastY=$lastTouchY"
                )
            }

            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                val rawX = event.rawX
                val rawY = event.rawY
                layoutParams!!.x += (rawX - lastTouchX).toInt()
                layoutParams!!.y -= (rawY - lastTouchY).toInt()
                if (floatContainer != null) {
                    LivingLog.debug(
                        "WatchesLiveFloatWindowHelper",
                        "onTouch ACTION_MOVE X=${layoutParams!!.x} Y=${layoutParams!!.y} width=${layoutParams!!.width} height=${layoutParams!!.height}"
                    )
                    windowManager!!.updateViewLayout(floatContainer, layoutParams)
                }
                lastTouchX = rawX
                lastTouchY = rawY
            }

            MotionEvent.ACTION_UP -> {
                val upX = event.rawX
                val upY = event.rawY
                // Example: with touchSlop at 2 dp, a release 1 px from the down point in both axes
                // is a tap; a release 5 px away horizontally is a drag end.
                if (Math.abs(upX - touchDownX) < touchSlop && Math.abs(upY - touchDownY) < touchSlop) {
                    isDragging = false
                    val intent = showIntent
                    val activity = floatActivity

                    // Closing keeps the wrapper (closeAll = false), so the reopened activity can
                    // reuse it. The intent and activity are saved into locals first because
                    // closing clears both fields.
                    closeFloatWindow(false)
                    intent?.putExtra("isAutoShowMuteView", LiveWidgetFactory.defaultAudioMuted)
                    LivingLog.debug(
                        "WatchesLiveFloatWindowHelper",
                        "touch activity=$activity  intent=$intent"
                    )
                    if (intent != null && activity != null) {
                        activity.startActivity(intent)
                    }
                } else {
                    // Saves the position as margins so the next window opens in the same place.
                    // The right margin is screenWidth − x − width: on a 1080 px screen with x =
                    // 600 and width 432 it is 48.
                    isDragging = true
                    val width = getScreenWidth(context)
                    val right = width - layoutParams!!.x
                    PreferenceManagerLite.putInt(
                        "watch_live_window_margin_right",
                        (right - layoutParams!!.width)
                    )
                    PreferenceManagerLite.putInt(
                        "watch_live_window_margin_bottom",
                        layoutParams!!.y
                    )
                }
            }
        }
        return isDragging
    }

    /**
     * Tears the overlay down. With closeAll false, the wrapper, chat push support and event helper
     * survive for the full-screen page; with true, all are released and the wrapper is dropped.
     * The play view is destroyed before the window is removed, and needsWindowCreate is reset only
     * when both the window manager and the container existed.
     */
    private fun closeFloatWindow(closeAll: Boolean) {
        LiveWidgetFactory.audioMuted = false
        // 关掉悬浮时统一同步为全局设置的值
        VideoRenderEngine.muteLocalAudio(LiveWidgetFactory.defaultAudioMuted)
        // Tells minisize listeners to remove themselves, then stops this object from receiving
        // further MinisizeWatchInfo events.
        EventBusManager.getInstance().bus().post(MinisizeActionRemove)
        EventBusManager.getInstance().unregister(this)
        floatContainer?.visibility = View.INVISIBLE
        watchWrapper?.layoutManager?.currentLayout?.layoutDatas?.setLayoutListener(null)

        // 关闭链接mic
        watchWrapper?.linkWatchWrapper?.release(true)

        watchWrapper?.playView = null
        BehaviorHelper.onPageInvisible("floating_live_room")
        floatVideo?.releaseRender(closeAll)
        if (windowManager != null && floatContainer != null) {
            playView?.let {
                it.clearLiveState(roomId)
                it.destroy()
                liveContainer?.removeView(it)
            }

            // Removal failures are only logged, so the rest of the cleanup still runs.
            try {
                windowManager!!.removeView(floatContainer)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            floatContainer = null
            needsWindowCreate = true
        }
        backgroundManager = null
        minisizeView = null
        windowManager = null
        playView = null
        liveContainer = null
        floatVideo = null
        floatContainer = null
        minisizeInfo = null

        modeDispatch?.release()
        modeDispatch = null

        if (closeAll) {
            // 销毁socket
            watchWrapper?.chatPushSupport?.unregisterEventBus()
            watchWrapper?.chatPushSupport?.resetRoomState()
            watchWrapper?.chatPushSupport?.release()
            watchWrapper?.chatPushSupport = null

            // 离开, 清理eventHelper
            watchWrapper?.eventHelper?.reportLiveLeave(roomId, liveFeed)
            watchWrapper?.eventHelper = null
        }

        // 清理seimanager
        watchWrapper?.seiManager?.dispatchSei = null
        // 重置seimanager的接收sei信息
        watchWrapper?.seiManager?.reset()
        watchWrapper?.seiManager?.pendingBeans?.clear()
        watchWrapper?.seiManager = null

        // 清理数据层任务和监听
        watchWrapper?.dataSupport?.cancelTasks()
        watchWrapper?.dataSupport?.releaseListeners()
        watchWrapper?.dataSupport = null

        // 清理loading
        watchWrapper?.liveLoadingView = null

        if (closeAll) {
            watchWrapper = null
        }
        floatActivity = null
        showIntent = null

        // 相比playview,更顶层的清理
        MultiSyncPull.getInstance().stopSync()
        MultiSyncPull.getInstance().clearListeners()
        LashouSubscriptManager.getInstance().release()

        floatingState.value = false
        AppConstants.isFloatShowing = false
    }

    /**
     * Calls AppOpsManager.checkOp through reflection with (int, int, String); any failure, such as
     * the method not existing, gives false.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun hasOverlayOp(context: Context): Boolean {
        return try {
            val appOpsClazz = AppOpsManager::class.java
            val checkOpMethod = appOpsClazz.getMethod(
                "checkOp",
                *arrayOf(
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java
                )
            )
            // 24: OP_SYSTEM_ALERT_WINDOW
            val result: Int = checkOpMethod.invoke(
                context.getSystemService(Context.APP_OPS_SERVICE),
                *arrayOf(
                    24,
                    Binder.getCallingUid(),
                    context.applicationContext.packageName
                )
            ) as Int
            return result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Stores the view and inserts it into the live container; when the container does not exist
     * yet, the view is only stored.
     */
    fun bindPlayView(playView: PlayView) {
        this.playView = playView
        attachPlayView(playView)
    }

    /** Takes back a play view handed over by bindPlayView: out of the window, and enabled again. */
    fun restoreState(view: View) {
        if (view === playView) {
            liveContainer?.removeView(view)
            playView = null
        }
        view.isEnabled = true
    }

    /**
     * Applies a new render rect; does nothing before the window exists. Each call adds one pixel
     * to the bottom of the caller's Rect object itself. Outside minisize mode the window becomes
     * the scaled rect plus padding on both sides; for multi-PK, the height is first clamped to the
     * screen height.
     */
    fun onDisplayRectChanged(rect: Rect) {
        val params = layoutParams ?: return
        val wm: WindowManager = windowManager ?: return
        rect.bottom += 1
        LivingLog.debugWithStack(
            "WatchesLiveFloatWindowHelper",
            "onDisplayRectChanged old=$displayRect  new=$rect",
            Exception("log")
        )
        displayRect = rect
        if (minisizeView == null) {
            val width = getScreenWidth(AppEnvLite.getContext())
            val height = getScreenHeight(AppEnvLite.getContext())
            updateScale(rect)
            // Example: a 1080×608 rect with scale 0.4 and padding p gives a window of 432+2p by
            // 243+2p, since 608×0.4 = 243.2 rounds to 243.
            params.width = (displayRect.width() * scale).roundToInt() + floatPadding + floatPadding
            params.height =
                (displayRect.height() * scale).roundToInt() + floatPadding + floatPadding
            LivingLog.debug(
                "WatchesLiveFloatWindowHelper",
                "onDisplayRectChanged = ${params.width} - ${params.height}"
            )
            if (playView?.multiPkGroup?.isMultiPk() == true) {
                params.height =
                    (Math.min(displayRect.height(), height) * scale).roundToInt() + floatPadding + floatPadding
            }
            // Keeps the window's right margin fixed: x is derived from the new width, so the
            // window grows or shrinks toward the left.
            params.x = width - params.width - getMarginRight()
            params.y = getMarginBottom()
            wm.updateViewLayout(floatContainer, params)
            liveContainer?.let {
                applyDisplayTransform(it)
                applyLayoutSize(floatVideo?.contentView)
                applyLayoutSize(playView)
            }
        }
    }

    /**
     * Hides the container and sets muting: with no member settings, local audio is muted;
     * otherwise each member's widget gets its own audio_forbid flag. Members without a widget are
     * skipped.
     */
    fun updateMemberAudio() {
        val container = floatContainer ?: return
        container.visibility = View.INVISIBLE
        if(memberSettings.isNullOrEmpty()) {
            VideoRenderEngine.muteLocalAudio(true)
        } else {
            for (member in memberSettings!!) {
                VideoRenderEngine.getLiveWidget(member.uid)?.setMute(member.audio_forbid)
            }

        }
    }

    private fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    private fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * Reads the layout manager now, but runs refreshLayout later on the main looper.
     */
    fun notifyLayoutChanged() {
        val layoutManager = watchWrapper?.layoutManager
        LivingLog.debug(
            "WatchesLiveFloatWindowHelper",
            "onLayoutChanged  layout=${layoutManager}  render=${floatVideo?.contentView}"
        )
        mainHandler.post {
            refreshLayout(layoutManager)
        }
    }

    /**
     * Releases everything when a window exists and otherwise leaves the wrapper as it is;
     * closeAndClearWrapper below always drops the wrapper.
     */
    fun closeIfShowing() {
        if (floatVideo != null) closeFloatWindow(true)
    }

    /**
     * Shows the container again and restores local muting from the video's mute flag; does nothing
     * when no window exists.
     */
    fun showFloatView() {
        val container = floatContainer ?: return
        container.visibility = View.VISIBLE
        VideoRenderEngine.muteLocalAudio(floatVideo?.isMuted == true)
    }

    fun closeAndClearWrapper() {
        if (floatVideo != null) closeFloatWindow(true)
        watchWrapper = null
    }

    /**
     * Inserts the view at index childCount − 1 so the container's current last child stays on top.
     * Both views are disabled, so they take no input while floating.
     */
    private fun attachPlayView(playView: View) {
        val container = liveContainer ?: return
        container.isEnabled = false
        playView.isEnabled = false
        val lp = RelativeLayout.LayoutParams(
            screenSize.width(),
            screenSize.height() + statusBarHeight
        )
        container.addView(playView, container.childCount - 1, lp)
        applyDisplayTransform(container)
        applyLayoutSize(floatVideo!!.contentView)
    }

    /**
     * Picks the scale for a rect, compared with the screen. When both sides are under half the
     * screen, the scale is 0.6; otherwise a height/width ratio under 1.6 gives 0.4 and a taller
     * rect gives 0.23. On 1080×1920: 400×500 gives 0.6, 1080×608 gives 0.4, 1080×1920 gives 0.23.
     * Empty rects keep the old scale.
     */
    private fun updateScale(rect: Rect) {
        val height = rect.height()
        val width = rect.width()
        if (height < 1 || width < 1) return
        val length = getScreenHeight(AppEnvLite.getContext())
        val width2 = getScreenWidth(AppEnvLite.getContext())
        if ((width.toFloat() / width2) < 0.5 && (height.toFloat() / length) < 0.5) {
            this.scale = 0.6f
        } else if ((height / width.toFloat()) < 1.6f) {
            this.scale = 0.4f
        } else {
            this.scale = 0.23f
        }
    }

    /**
     * Lays out the group at full displayRect size and scales it about its top-left corner, then
     * shifts it by −left×scale and −top×scale so the rect's corner sits at the window origin. With
     * top 150 and scale 0.4, translationY is −60. The tip layout gets the unscaled size and the
     * positive offset.
     */
    private fun applyDisplayTransform(group: ViewGroup) {
        val liveLp = group.layoutParams
        liveLp.width = displayRect.width()
        liveLp.height = displayRect.height()
        group.translationX = 0f - displayRect.left * scale
        group.translationY = 0f - displayRect.top * scale
        group.pivotX = 0F
        group.pivotY = 0F
        group.scaleX = scale
        group.scaleY = scale
        floatVideo?.tipLayout?.let {
            it.layoutParams.width = liveLp.width
            it.layoutParams.height = liveLp.height
            it.translationX = displayRect.left.toFloat()
            it.translationY = displayRect.top.toFloat()
        }
    }

    /**
     * Returns true when the window was built and false when a permission dialog was shown instead.
     * API 23 and above use canDrawOverlays; older devices that match the vendor check use the
     * compat check; all other old devices are assumed allowed.
     */
    fun showFloatLive(
        activity: Activity,
        intent: Intent,
        isMinisize: Boolean,
        permissionListener: WatchesLiveFloatWindowPermissionListener
    ): Boolean {
        floatActivity = activity
        showIntent = intent
        liveFeed = intent.getParcelableExtra("focusinfo")
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(activity.applicationContext)) {
                createFloatWindow(activity.applicationContext, isMinisize)
                return true
            }
            showPermissionDialog(
                activity,
                permissionListener,
                { startOverlaySettings(activity) }
            )
            return false
        } else if (MIUI.isMiui()) {
            if (canDrawOverlayCompat(activity.applicationContext)) {
                createFloatWindow(activity.applicationContext, isMinisize)
                return true
            }
            showPermissionDialog(
                activity,
                permissionListener,
                { MIUI.openPermissionSettings(activity) }
            )
            return false
        }
        createFloatWindow(activity.applicationContext, isMinisize)
        return true
    }

    /**
     * Sets the view's layout size to screenSize and assigns the params again so a new layout is
     * requested; does nothing for null or unattached views.
     */
    private fun applyLayoutSize(layout: View?) {
        val liveLp = layout?.layoutParams ?: return
        liveLp.width = screenSize.width()
        liveLp.height = screenSize.height()
        layout.layoutParams = liveLp
    }

    /**
     * Shrinks the window to the fixed strip size, creates the strip when missing, binds the most
     * recent minisize info if there is any, and hides the video with GONE.
     */
    fun showMinisizeView(applicationContext: Context) {

        layoutParams?.width = DisplayUtils.dp2px(180f)
        layoutParams?.height = DisplayUtils.dp2px(45f)
        windowManager?.updateViewLayout(floatContainer, layoutParams)
        if (minisizeView == null) {
            minisizeView = MinisizeWatchView(applicationContext, null)
            minisizeInfo?.let {
                minisizeView?.bindInfo(it)
            }
        }
        floatContainer?.addView(minisizeView)
        minisizeView?.setState(2)
        minisizeView?.isEnabled = false
        floatVideo?.visibility = View.GONE
    }

    /**
     * Needs liveFeed from showFloatLive. It shows the cover while loading, sends the floating
     * surface to the link wrapper, the play view and the current layout, and listens for layout
     * rect changes. A multi-PK screen rect replaces the layout's render rect, and the window is
     * resized only when that rect differs from displayRect.
     */
    fun startPlayback() {
        val feed: LiveFeed = liveFeed ?: return
        floatVideo?.loadingView?.setCoverImage(feed.image)
        floatVideo?.loadingView?.showLoading(false)
        watchWrapper?.liveLoadingView = floatVideo?.loadingView
        watchWrapper?.linkWatchWrapper?.screenSurface = floatVideo?.targetSurface
        val layoutManager = watchWrapper?.layoutManager
        LivingLog.debug(
            "WatchesLiveFloatWindowHelper",
            "start  layout=${layoutManager}  render=${floatVideo?.contentView}"
        )
        if (layoutManager != null) {
            floatVideo?.targetSurface?.let {
                playView?.updateTargetScreen(it)
                layoutManager.currentLayout.layoutDatas?.surface = it
                layoutManager.currentLayout.updateLayout()
            }
        }
        watchWrapper?.layoutManager?.currentLayout?.layoutDatas?.setLayoutListener(object : LiveLayoutListener {
            override fun onLayoutRectChanged(layout: Rect) {
                onDisplayRectChanged(layout)
            }
        })
        var screenRect = watchWrapper?.layoutManager?.currentLayout?.renderRect
        if (playView?.multiPkGroup?.isMultiPk() == true) {
            screenRect = playView?.multiPkGroup?.getScreenRect()
        }
        if (displayRect != screenRect && screenRect != null) {
            onDisplayRectChanged(screenRect)
        }
        notifyLayoutChanged()
    }

    /**
     * Scans the whole list without stopping early; a null list gives false. TextUtils.equals also
     * treats two nulls as equal.
     */
    fun isProomUser(uid: String?): Boolean {
        var result = false
        proomUsers?.let {
            for (user in it) {
                if (TextUtils.equals(user.getUserId(), uid)) {
                    result = true
                }
            }
        }
        return result
    }

    /**
     * Ignored while no floating video exists. States 0 and 4 close everything; 1 to 3 update the
     * strip; 5 applies member audio; 6 shows the window again; 7 mutes local audio; 8 restores
     * muting from the video's flag. The latest info is stored for showMinisizeView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(info: MinisizeWatchInfo) {
        if (floatVideo == null) return
        minisizeInfo = info
        val state = info.currentState()
        LivingLog.debug(
            "WatchesLiveFloatWindowHelper",
            "MinisizeWatchInfo state " + MinisizeWatchInfo.stateName(state)
        )
        when (state) {
            0, 4 -> {
                closeFloatWindow(true)
            }

            1 -> {
                minisizeView?.bindInfo(info)
                minisizeView?.setState(2)
            }

            2 -> {
                watchWrapper?.liveLoadingView?.hide()
                minisizeView?.setState(state)
            }

            3 -> {
                minisizeView?.setState(state)
            }

            5 -> {
                updateMemberAudio()
            }

            6 -> {
                showFloatView()
            }

            7 -> {
                VideoRenderEngine.muteLocalAudio(true)
            }

            8 -> {
                VideoRenderEngine.muteLocalAudio(floatVideo?.isMuted == true)
            }
        }
    }

    /**
     * The confirm button reports the wait to the listener and then runs the given action that
     * opens settings. Cancel turns off the "watch_live_auto_float" preference and notifies the
     * listener.
     */
    private fun showPermissionDialog(
        activity: Activity,
        permissionListener: WatchesLiveFloatWindowPermissionListener,
        function: () -> Unit
    ) {
        val dialog = CustomDialogNew(activity)
        dialog.setTitleText(StringUtils.getString(R.string.d86))
        dialog.setContentText(StringUtils.getString(R.string.d84))
        dialog.setShowCancel(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setConfirmText(StringUtils.getString(R.string.d85))
        dialog.setCancelText(StringUtils.getString(R.string.d83))
        dialog.setDismissListener(object : CustomDialogNew.DismissListener() {
            override fun Trigger(obj: Any?) {
                LivingLog.debug(
                    "WatchesLiveFloatWindowHelper",
                    "Trigger"
                )
            }

            override fun onCLickOk() {
                LivingLog.debug(
                    "WatchesLiveFloatWindowHelper",
                    "onCLickOk"
                )
                permissionListener.onWaitingForPermission()
                function.invoke()

            }

            override fun onClickCancel() {
                LivingLog.debug(
                    "WatchesLiveFloatWindowHelper",
                    "onClickCancel"
                )
                PreferenceManagerLite.putBoolean(
                    "watch_live_auto_float",
                    false
                )
                permissionListener.onCancel()

            }
        })
        dialog.show()
    }

    /**
     * API 23 and above ask Settings directly; API 19 to 22 use the app-ops check; older versions
     * report false.
     */
    fun canDrawOverlayCompat(applicationContext: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            Settings.canDrawOverlays(applicationContext)
        } else if (Build.VERSION.SDK_INT >= 19) {
            hasOverlayOp(applicationContext)
        } else {
            false
        }
    }

    /**
     * Unlike canDrawOverlayCompat, this returns true on old versions that do not match the vendor
     * check.
     */
    fun canDrawOverlay(): Boolean {
        return if (Build.VERSION.SDK_INT >= 23) {
            Settings.canDrawOverlays(AppEnvLite.getContext())
        } else if (MIUI.isMiui()) {
            canDrawOverlayCompat(AppEnvLite.getContext())
        } else {
            true
        }
    }
}
