/*
 * Shows a sidebar panel of live-room tools and routes their taps to a Listener. initViews binds
 * each tool and sends every tap to onClick, which usually logs a statistics event, calls the
 * matching Listener method and dismisses the panel. Callers push room state in through
 * updateTools, refresh, updateToolsEnabled and the other setters. updateTools stores isSpeechRoom,
 * which later calls read to pick event names, overlay offsets and tool states. updateLayout sizes
 * the window for the current orientation and moves the overlay (contentView) onto one tool, so the
 * setShow*Tool flags must be set before it runs. The tips tool's label and badge follow
 * LiveTipsToolsManager's state, and taps toggle it through requestState.
 */
package com.bralefen.live.livetools

import android.app.Activity
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.live.AdjustLayout
import com.bralefen.live.LiveMoreMenu
import com.bralefen.live.landsidebar.BaseSidebar
import com.bralefen.live.tips.BeautifyPopupMenu
import com.bralefen.live.view.DrawableAutoCenterButton
import com.bralefen.manager.PreferenceManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.virtualpreload.VirtualGlobal
import com.kailintv.xiaotuailiao.R

/**
 * The listener is nullable, and each call on it is guarded with a null check. With no listener,
 * the forwarding calls do nothing, but event logging and dismissing still happen.
 */
open class LiveCommonToolsDialog(context: Activity?, private var listener: Listener?) :
    BaseSidebar(context), View.OnClickListener {
    private var scrollView: ScrollView? = null
    /**
     * Overlay that updateLayout places over one tool's position. setFirstEnter(false),
     * toggleTipsTool and the beauty and paster taps hide it again.
     */
    private var contentView: View? = null
    private var adjustLayout: AdjustLayout? = null

    private var reverseTool: LiveToolView? = null
    private var flashlightTool: LiveToolView? = null
    private var flashSwitchTool: LiveToolView? = null
    private var muteTool: LiveToolView? = null
    private var endLiveTool: LiveToolView? = null

    private var bigCharacterTool: LiveToolView? = null
    private var soundEffectTool: LiveToolView? = null
    private var beautyTool: LiveToolView? = null
    private var pasterTool: LiveToolView? = null
    private var cuteFaceTool: LiveToolView? = null
    private var gestureMagicTool: LiveToolView? = null
    private var atmosphereTool: LiveToolView? = null
    private var virtualImageTool: LiveToolView? = null
    private var makeupTool: LiveToolView? = null
    private var stickerTool: LiveToolView? = null
    private var filterTool: LiveToolView? = null
    private var finderTool: LiveToolView? = null
    private var networkButton: DrawableAutoCenterButton? = null

    private var toggleTextView: TextView? = null
    private var tipsTool: LiveToolView? = null

    /**
     * These flags are set only through the setShow*Tool methods. updateLayout reads them to pick
     * which tool the overlay covers, and the paster tap reads the middle and right ones.
     */
    private var showLeftTool = false
    private var showRightTool = false
    private var showMiddleTool = false
    private var showBottomTool = false
    /**
     * True while the overlay sits over the tips tool. The next toggleTipsTool call, or
     * setFirstEnter(false), hides the overlay and clears the flag.
     */
    private var tipsPending = false

    /**
     * Assigned only in updateTools, so it stays false until that method first runs.
     */
    private var isSpeechRoom = false

    protected override fun getLayoutId(): Int {
        return R.layout.oo
    }

    /**
     * Declares no methods of its own. Every callback used here, such as switchFlash, isToolBlocked
     * and onToolsDismiss, comes from the two inherited interfaces.
     */
    interface Listener : LiveMoreMenu.LiveMoreClickListener, BeautifyPopupMenu.ItemClickListener

    protected override fun initWindow() {
        super.initWindow()
        // This is only the starting width. updateLayout later calls setWidth again with 120dp or
        // 190dp depending on orientation.
        width = getContext().resources.getDimensionPixelSize(com.qihoo.qchatkit.R.dimen.live_tools_portrait_width)
        height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    protected override fun initViews() {
        // A view missing from the layout leaves its field null, and the later ?. calls skip it. A
        // view of the wrong type makes the cast throw.
        scrollView = findView(com.qihoo.qchat.R.id.scrollView) as ScrollView?
        contentView = findView(R.id.c88)
        adjustLayout = findView(R.id.ei) as AdjustLayout?
        reverseTool = findView(R.id.c23) as LiveToolView?
        reverseTool?.setOnClickListener(this)
        flashlightTool = findView(R.id.c1s) as LiveToolView?
        flashlightTool?.setOnClickListener(this)
        flashSwitchTool = findView(R.id.c1y) as LiveToolView?
        flashSwitchTool?.setOnClickListener(this)
        muteTool = findView(R.id.c1z) as LiveToolView?
        muteTool?.setOnClickListener(this)
        endLiveTool = findView(R.id.c1e) as LiveToolView?
        endLiveTool?.setOnClickListener(this)
        bigCharacterTool = findView(R.id.c1u) as LiveToolView?
        bigCharacterTool?.setOnClickListener(this)
        soundEffectTool = findView(R.id.c22) as LiveToolView?
        soundEffectTool?.setOnClickListener(this)
        beautyTool = findView(R.id.c1x) as LiveToolView?
        beautyTool?.setOnClickListener(this)
        pasterTool = findView(R.id.c1q) as LiveToolView?
        pasterTool?.setOnClickListener(this)
        cuteFaceTool = findView(R.id.c1o) as LiveToolView?
        cuteFaceTool?.setOnClickListener(this)
        gestureMagicTool = findView(R.id.c1v) as LiveToolView?
        gestureMagicTool?.setOnClickListener(this)
        atmosphereTool = findView(R.id.c1g) as LiveToolView?
        atmosphereTool?.setOnClickListener(this)
        virtualImageTool = findView(R.id.c26) as LiveToolView?
        virtualImageTool?.setOnClickListener(this)
        toggleTextView = findView(R.id.c1i) as TextView?
        toggleTextView?.setOnClickListener(this)
        finderTool = findView(R.id.c24) as LiveToolView?
        finderTool?.setOnClickListener(this)
        makeupTool = findView(R.id.c1h) as LiveToolView?
        makeupTool?.setOnClickListener(this)
        stickerTool = findView(R.id.c1w) as LiveToolView?
        stickerTool?.setOnClickListener(this)
        filterTool = findView(R.id.c1p) as LiveToolView?
        filterTool?.setOnClickListener(this)
        tipsTool = findView(R.id.c25) as LiveToolView?
        tipsTool?.setOnClickListener(this)
        // networkButton gets no click listener. Only setNetworkGood changes its text and icon.
        networkButton = findView(R.id.ee2) as DrawableAutoCenterButton?
        updateFinderToolVisibility()
    }

    protected fun getListener(): Listener? {
        return listener
    }

    override fun dismiss() {
        // The listener is notified after the panel closes. Every tap branch that calls dismiss
        // therefore also triggers onToolsDismiss.
        super.dismiss()
        listener?.onToolsDismiss()
    }

    /**
     * Logs the flashlight event with status on/off, then sets the tool's active state to match.
     */
    fun setFlashlightOn(on: Boolean) {
        val map = HashMap<String, String>()
        map["status"] = if (on) "on" else "off"
        EventAgentWrapper.onEvent(getContext(), "liveroom_livetool_flashlight", map)
        flashlightTool?.setActive(on)
    }

    fun updateFlashlightTool(flashlightOn: Boolean, showToast: Boolean) {
        // The badge always follows flashlightOn. The toast is optional and picks one of two
        // messages by the same flag.
        flashlightTool?.setBadgeVisible(flashlightOn)
        if (showToast) {
            val msg: String = if (flashlightOn) {
                StringUtils.getString(R.string.ad0)
            } else {
                StringUtils.getString(R.string.acz)
            }
            ToastUtils.showToast(getContext(), msg)
        }
    }

    private fun updateReverseTool(isSpeechRoom: Boolean, isLinking: Boolean) {
        reverseTool?.setActive(!isSpeechRoom && !isLinking)
    }

    /**
     * Recomputes the active state of most tools from the room state. isSpeechRoom is stored first
     * because updateSideToolVisibility and the later steps read the field. For example,
     * speechRoom=false with isLinking=true leaves beauty, cute face and gesture magic inactive,
     * while paster and finder stay active.
     */
    open fun updateTools(
        takeBeautifyPicVisible: Boolean,
        flashlightVisible: Boolean,
        flashlightOpen: Boolean,
        soundEffectEnable: Boolean,
        flvOrVodMode: Boolean,
        flashlightOn: Boolean,
        mute: Boolean,
        bigCharacterEnable: Boolean,
        speechRoom: Boolean,
        isLinking: Boolean
    ) {
        isSpeechRoom = speechRoom

        reverseTool?.setActive(takeBeautifyPicVisible && !isSpeechRoom && !isLinking)
        flashlightTool?.setActive(flashlightVisible && !isSpeechRoom && !isLinking)

        // For example, flvOrVodMode=true, speechRoom=false and flashlightOn=false gives an active
        // switch (when not linking), the b_1 label and a visible badge.
        val flashSwitchVisible = flvOrVodMode && !isSpeechRoom
        flashSwitchTool?.setActive(flashSwitchVisible && !isLinking)
        flashSwitchTool?.setLabel(
            if (flashlightOn) StringUtils.getString(R.string.b9y) else StringUtils.getString(R.string.b_1)
        )
        flashSwitchTool?.setBadgeVisible(flashSwitchVisible && !flashlightOn)

        soundEffectTool?.setActive(soundEffectEnable)
        beautyTool?.setActive(!isSpeechRoom && !isLinking)
        pasterTool?.setActive(!isSpeechRoom)
        finderTool?.setActive(!isSpeechRoom)
        cuteFaceTool?.setActive(!isSpeechRoom && !isLinking)
        gestureMagicTool?.setActive(!isSpeechRoom && !isLinking)
        makeupTool?.setActive(!isSpeechRoom)
        stickerTool?.setActive(!isSpeechRoom)
        filterTool?.setActive(!isSpeechRoom)
        // These later calls win over the three above, so makeup, sticker and filter end inactive
        // while linking.
        makeupTool?.setActive(!isSpeechRoom && !isLinking)
        stickerTool?.setActive(!isSpeechRoom && !isLinking)
        filterTool?.setActive(!isSpeechRoom && !isLinking)

        // Visibility is decided separately from the active states set above. A tool can be active
        // yet hidden.
        updateSideToolVisibility()
        if (takeBeautifyPicVisible) updateReverseTool(isSpeechRoom, isLinking)
        setToggleText(isSpeechRoom)
        updateTipsToolState()
    }

    private fun updateSideToolVisibility() {
        // Each of the three tools is shown only when its local preference is enabled, the room is
        // not a speech room and its remote status is on. Otherwise it is GONE.
        if (PreferenceManager.isBuguangEnabled() && !isSpeechRoom && PreferenceManagerLite.isRomoteBuguangStatus()) {
            makeupTool?.visibility = View.VISIBLE
        } else {
            makeupTool?.visibility = View.GONE
        }

        if (PreferenceManager.isMagiclightEnabled() && !isSpeechRoom && PreferenceManagerLite.isRomoteMagiclightStatus()) {
            stickerTool?.visibility = View.VISIBLE
        } else {
            stickerTool?.visibility = View.GONE
        }

        if (PreferenceManager.isDanceeffectEnabled() && !isSpeechRoom && PreferenceManagerLite.isRomoteDanceeffectStatus()) {
            filterTool?.visibility = View.VISIBLE
        } else {
            filterTool?.visibility = View.GONE
        }
    }

    /**
     * Chooses the speech-room or live-room event name from the stored isSpeechRoom. The badge is
     * shown while not muted.
     */
    fun updateMuteState(mute: Boolean, showToast: Boolean) {
        val map = HashMap<String, String>()
        map["status"] = (if (mute) "on" else "off")
        EventAgentWrapper.onEvent(
            getContext(),
            if (isSpeechRoom) "speechroom_livetool_mute" else "liveroom_livetool_mute",
            map
        )
        if (showToast) {
            val msg: String =
                if (mute) StringUtils.getString(R.string.bb4) else StringUtils.getString(R.string.bb3)
            ToastUtils.showToast(getContext(), msg)
        }
        muteTool?.setBadgeVisible(!mute)
    }

    private fun updateAtmosphereTool() {
        if (atmosphereTool != null) {
            // Active when no listener is set, or when the listener reports it is not muted.
            atmosphereTool!!.setActive(listener == null || !listener!!.isMuted())
        }
    }

    /** The tools that need the live picture work only while the live is available. */
    fun refresh(available: Boolean) {
        // Both tools also need a non-speech room. Atmosphere is then re-derived from the
        // listener's mute state.
        reverseTool?.setActive(available && !isSpeechRoom)
        flashlightTool?.setActive(available && !isSpeechRoom)
        updateAtmosphereTool()
    }

    /** Only the first opening in a live may show the tips guide. */
    fun setFirstEnter(first: Boolean) {
        // Passing true changes nothing, so any overlay and pending tips state stay as they were.
        if (!first) {
            tipsPending = false
            contentView?.visibility = View.GONE
        }
    }

    /** Ending the live is offered only while it runs. */
    fun setLiveState(live: Boolean) {
        endLiveTool?.visibility = if (live) View.VISIBLE else View.GONE
    }

    fun setBigCharacterEnabled(enable: Boolean) {
        bigCharacterTool?.setActive(enable)
    }

    fun setToggleText(speech: Boolean) {
        // Picks one of two labels by the speech flag passed in, not by the stored field.
        toggleTextView?.setText(if (speech) R.string.bck else R.string.bcj)
    }

    fun setToggleEnabled(enable: Boolean) {
        toggleTextView?.isEnabled = enable
        // A disabled toggle is also dimmed to half opacity.
        toggleTextView?.alpha = if (enable) 1.0f else 0.5f
    }

    /**
     * Uses the speechRoom parameter only and does not update the stored isSpeechRoom field.
     */
    fun updateToolsEnabled(speechRoom: Boolean) {
        bigCharacterTool?.setActive(!speechRoom)
        soundEffectTool?.setActive(!speechRoom)
        pasterTool?.setActive(!speechRoom)
        finderTool?.setActive(!speechRoom)
        finderTool?.setActive(!speechRoom)
    }

    /**
     * Starts as true, so a first call with good=true changes nothing and the button keeps its
     * layout text. A call with false then switches the text and icon. Later calls apply only when
     * the value flips.
     */
    private var isGood: Boolean? = true
    open fun setNetworkGood(good: Boolean) {
        if (isGood != good) {
            isGood = good
            val text: String =
                if (good) activity.resources.getString(R.string.bt5) else activity.resources.getString(R.string.bt0)
            val draw: Drawable =
                if (good) activity.resources.getDrawable(R.drawable.bm2) else activity.resources.getDrawable(R.drawable.bm1)
            // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to its
            // intrinsic size first.
            draw.setBounds(0, 0, draw.intrinsicWidth, draw.intrinsicHeight)

            networkButton?.text = text
            networkButton?.setCompoundDrawables(draw, null, null, null)
        }
    }

    /**
     * Portrait uses adjust mode 2 and 120dp. Other orientations use mode 3 and 190dp and also hide
     * the toggle text. updateWindow then applies the new size.
     */
    override fun updateLayout(flip: Boolean) {
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustLayout?.setMode(2)
            setWidth(DisplayUtils.dip2px(120f))
            DisplayUtils.getScreenHeight(getContext())
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            adjustLayout?.setMode(3)
            setWidth(DisplayUtils.dip2px(190f))
            DisplayUtils.getScreenHeight(getContext())
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            toggleTextView?.visibility = View.GONE
        }
        updateAtmosphereTool()
        updateWindow()

        // The overlay is placed 45dp (speech room) or 95dp below the target tool's top-left
        // corner.
        val offsetY = DisplayUtils.dip2px(if (isSpeechRoom) 45f else 95f)
        // Hidden first so that the overlay ends up visible only if one of the cases below shows
        // it.
        contentView?.visibility = View.GONE
        // When flipping with flying tips disabled, the overlay covers the tips tool and the scroll
        // view jumps to the bottom. Positions are read inside post so the tool has been laid out
        // first. The overlay is made visible right away but moves into place on the next frame.
        if (flip && !LiveTipsToolsManager.instance.isFlyingTipsEnabled) {
            tipsPending = true
            tipsTool?.post {
                val x = tipsTool?.x
                val y = tipsTool?.y
                contentView?.x = x ?: 0f
                contentView?.y = (y ?: 0f) + offsetY
            }
            contentView?.visibility = View.VISIBLE
            scrollView?.post {
                scrollView?.fullScroll(View.FOCUS_DOWN)
            }
        } else {
            // Several of these cases can match at once. Their posts run in order, so the last
            // matching tool decides the position. For example, with showLeftTool and
            // showBottomTool both true, the beauty post runs first and the finder post runs last,
            // so the overlay ends up at the finder tool.
            if (showLeftTool && !PreferenceManager.isBeautyGuideShown()) {
                beautyTool?.post {
                    val x = beautyTool?.x
                    val y = beautyTool?.y
                    contentView?.x = x ?: 0f
                    contentView?.y = (y ?: 0f) + offsetY
                }
                contentView?.visibility = View.VISIBLE
            }
            if (showMiddleTool && !PreferenceManager.isMiddleGuideShown()) {
                pasterTool?.post {
                    val x = pasterTool?.x
                    val y = pasterTool?.y
                    contentView?.x = x ?: 0f
                    contentView?.y = (y ?: 0f) + offsetY
                }
                contentView?.visibility = View.VISIBLE
            }
            if (showRightTool && !PreferenceManager.isRightGuideShown()) {
                pasterTool?.post {
                    val x = pasterTool?.x
                    val y = pasterTool?.y
                    contentView?.x = x ?: 0f
                    contentView?.y = (y ?: 0f) + offsetY
                }
                contentView?.visibility = View.VISIBLE
            }
            // Unlike the other cases, this one checks no preference, so the overlay is placed on
            // the finder tool every time showBottomTool is true.
            if (showBottomTool) {
                finderTool?.post {
                    val x = finderTool?.x
                    val y = finderTool?.y
                    contentView?.x = x ?: 0f
                    contentView?.y = (y ?: 0f) + offsetY
                }
                contentView?.visibility = View.VISIBLE
            }
        }
    }

    fun setShowLeftTool(show: Boolean) {
        showLeftTool = show
    }

    fun setShowRightTool(show: Boolean) {
        showRightTool = show
    }

    fun setShowMiddleTool(show: Boolean) {
        showMiddleTool = show
    }

    fun setShowBottomTool(show: Boolean) {
        showBottomTool = show
    }

    /**
     * Refreshes the stored talent UIDs, then checks the comma-separated list. For example, "12,34"
     * with user id "34" matches, so the tool is left as is and the user action is reported. An
     * empty list always hides the tool.
     */
    fun updateFinderToolVisibility() {
        PreferenceManager.updateTalentUids()
        val uids: String = PreferenceManager.getTalentUids()
        val uid = UserUtilsLite.getUserId()
        // 达人列表为"0"或包含当前用户时才显示
        val result =
            uids.isNotEmpty() && (uids == "0" || uids.split(",").any { it == uid })

        if (!result) {
            finderTool?.visibility = View.GONE
        } else {
            FinderEventsManager.reportUserActionV(UserUtilsLite.getUserId())
        }
    }

    /**
     * Any pending tips overlay is hidden first. In the unset state the method only shows a toast
     * and stops. Otherwise it requests the opposite state: "0" when the state is on, "1" in every
     * other case.
     */
    fun toggleTipsTool() {
        if (tipsPending) {
            tipsPending = false
            contentView?.visibility = View.GONE
        }
        if (LiveTipsToolsManager.instance.state == LiveTipsToolsManager.STATE_UNSET) {
            ToastUtils.showToast(AppEnvLite.getContext(), "内测中，敬请期待")
            return
        }
        val state = if (LiveTipsToolsManager.instance.state == LiveTipsToolsManager.STATE_ON
        ) "0" else "1"
        LiveTipsToolsManager.instance.requestState(state, object : ILiveTipsToolsListener {
            override fun onSuccess() {
                ToastUtils.showToast(AppEnvLite.getContext(), "操作成功")
                // The tool view is refreshed only on success. A failure shows a toast and leaves
                // the view unchanged.
                updateTipsToolState()
            }

            override fun onFailed() {
                ToastUtils.showToast(AppEnvLite.getContext(), "操作失败")
            }
        }, true)
    }

    /**
     * Maps each known state to an opacity, a label and a badge. A state value other than the three
     * shown leaves the tool unchanged.
     */
    fun updateTipsToolState() {
        val state = LiveTipsToolsManager.instance.state
        if (state == LiveTipsToolsManager.STATE_UNSET) {
            tipsTool?.alpha = 0.5f
            tipsTool?.setLabel(StringUtils.getString(R.string.bct))
            tipsTool?.setBadgeVisible(false)
        } else if (state == LiveTipsToolsManager.STATE_ON) {
            tipsTool?.alpha = 1.0f
            tipsTool?.setLabel(StringUtils.getString(R.string.bcu))
            tipsTool?.setBadgeVisible(true)
        } else if (state == LiveTipsToolsManager.STATE_OFF) {
            tipsTool?.alpha = 1.0f
            tipsTool?.setLabel(StringUtils.getString(R.string.bcs))
            tipsTool?.setBadgeVisible(false)
        }
    }

    open fun onTipsChanged(open: Boolean) {}

    fun isShowRightTool(): Boolean {
        return showRightTool
    }

    fun isShowMiddleTool(): Boolean {
        return showMiddleTool
    }

    /**
     * Dispatches on view id. These ids are the ones given this listener in initViews.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.c23 -> {
                EventAgentWrapper.onEvent(getContext(), "liveroom_livetool_reverse")
                listener?.onReverseClick()
                return
            }

            R.id.c1s -> {
                listener?.onFlashlightClick()
                return
            }

            R.id.c1y -> {
                if (listener == null) return
                val map = HashMap<String, String>()
                // A true result from switchFlash sets the b9y label with no badge, matching
                // updateTools' display for flashlightOn=true. A false result sets the b_1 label
                // with a badge.
                if (listener!!.switchFlash()) {
                    map["status"] = "off"
                    flashSwitchTool?.setLabel(StringUtils.getString(R.string.b9y))
                    flashSwitchTool?.setBadgeVisible(false)
                } else {
                    map["status"] = "on"
                    flashSwitchTool?.setLabel(StringUtils.getString(R.string.b_1))
                    flashSwitchTool?.setBadgeVisible(true)
                }
                EventAgentWrapper.onEvent(getContext(), "liveroom_livetool_flashlight", map)
            }

            R.id.c1z -> {
                // The panel stays open. The new mute state comes back through updateMuteState.
                listener?.onMuteClick()
            }

            R.id.c1e -> {
                // The listener hears the close request before the panel is dismissed.
                listener?.onCloseClick()
                dismiss()
            }

            R.id.c1u -> {
                // The event is logged before the blocked check, so blocked taps are counted too,
                // and a blocked tap leaves the panel open. dismiss runs first, so onToolsDismiss
                // fires before onBigCharacterClick.
                EventAgentWrapper.onEvent(
                    getContext(),
                    if (isSpeechRoom) "speechroom_livetool_bigcharacter" else "liveroom_livetool_bigcharacter"
                )
                if (listener?.isToolBlocked() == true) {
                    return
                }
                dismiss()
                listener?.onBigCharacterClick()
            }

            R.id.c22 -> {
                EventAgentWrapper.onEvent(
                    getContext(),
                    if (isSpeechRoom) "speechroom_livetool_soundeffect" else "liveroom_livetool_soundeffect"
                )
                // Blocked or linking taps keep the panel open. Only the linking case shows a
                // toast.
                if (listener?.isToolBlocked() == true) {
                    return
                }
                if (listener?.isLinking() == true) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "连线中 不支持音效功能")
                    return
                }
                dismiss()
                listener?.onSoundEffectClick()
            }

            R.id.c1x -> {
                EventAgentWrapper.onEvent(getContext(), "liveroom_livetool_beauty")
                contentView?.visibility = View.GONE
                listener?.onBeautyClick()
                dismiss()
                // Marking the beauty guide as shown stops updateLayout from placing the overlay
                // over the beauty tool again.
                PreferenceManager.setBeautyGuideShown()
            }

            R.id.c1o -> {
                EventAgentWrapper.onEvent(getContext(), "liveroom_livetool_cuteface")
                listener?.onCuteFaceClick()
                dismiss()
            }

            R.id.c1v -> {
                EventAgentWrapper.onEvent(getContext(), "liveroom_livetool_gesturemagic")
                listener?.onGestureMagicClick()
                dismiss()
            }

            R.id.c1q -> {
                val map2 = HashMap<String, String>()
                map2["from"] = "tools"
                EventAgentWrapper.onEvent(getContext(), "liveroom_livetool_paster", map2)
                // The listener receives both flags. Only one guide is marked per tap: middle
                // first, then right on a later tap, once middle has been marked.
                listener?.onPasterClick(isShowMiddleTool(), isShowRightTool())
                contentView?.visibility = View.GONE
                if (isShowMiddleTool() && !PreferenceManager.isMiddleGuideShown()) {
                    PreferenceManager.setMiddleGuideShown()
                } else if (isShowRightTool() && !PreferenceManager.isRightGuideShown()) {
                    PreferenceManager.setRightGuideShown()
                }
                dismiss()
            }

            R.id.c1g -> {
                EventAgentWrapper.onEvent(
                    getContext(),
                    if (isSpeechRoom) "speechroom_atmosphere" else "liveroom_livetool_atmosphere"
                )
                listener?.onStartClick()
                dismiss()
            }

            R.id.c26 -> {
                // Only state 0 opens the virtual image tool and closes the panel. Any other state
                // shows a toast and keeps the panel open.
                if (VirtualGlobal.getVirtualState() == 0) {
                    listener?.onVirtualImageClick()
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivingPage_VirtualImage")
                    dismiss()
                } else {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.d7g)
                }
            }

            R.id.c1i -> {
                listener?.onToggleClick()
                dismiss()
            }

            R.id.c1h -> {
                listener?.onMakeupClick()
                dismiss()
            }

            R.id.c25 -> {
                // The panel stays open so the updated tips label and badge stay visible.
                toggleTipsTool()
            }

            R.id.c24 -> {
                listener?.onFinderClick()
                dismiss()
            }

            R.id.c1w -> {
                listener?.onStickerClick()
                dismiss()
            }

            R.id.c1p -> {
                listener?.onFilterClick()
                dismiss()
            }

            else -> return
        }
    }
}
