/*
 * Drives one seat of a dynamically laid-out room. It turns the seat's JSON user info into an
 * empty, audio or video presentation and keeps a screen rectangle for the seat in step with layout
 * and horizontal scrolling. Props arrive through updateFromJson and applyProp; applySeatInfo
 * parses the user, picks the child view to show and reports the user's stream to the layout
 * manager. applyLayout computes the seat rect, stores it in the data center and, under a scroll
 * view, lets one scroll listener shift it. Gift labels go on both user views and are cleared later
 * by main-looper message 60.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.engine.utils.JSONUtils
import com.bralefen.base.WeakHandler
import com.bralefen.bean.chat.ChatGift
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.proom.virtualview.props.ProomDySeatProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.LivingLog
import org.json.JSONObject

/**
 * The private constructor leaves the companion create as the way to build a seat: initView,
 * expression binding, seat-info saving and registration, in that order.
 */
class ProomSeatView private constructor(layoutManager: ProomLayoutManager) : ProomCommonViewGroup<ProomDySeatProps>(layoutManager), IProomVideoCover, WeakHandler.IHandler {

    // seat user object
    private var seatUser: ProomUser? = null
    var emptyView: ProomSeatEmptyView? = null
    var audioView: ProomSeatAudioView? = null
    var videoView: ProomSeatVideoView? = null

    /**
     * These record which user view applySeatInfo last chose, and both are false for an empty seat;
     * setActiveMuted reads them to pick the view to mute.
     */
    var audioShown: Boolean = false
    var videoShown: Boolean = false
    /**
     * Seat rectangle in screen coordinates: storeScreenPosBySeat replaces it on layout and
     * updateVideoRect replaces it later; updateSeatLayout sends it with the seat user.
     */
    var screenRect = Rect()

    // One scroll listener per seat; it moves the rect stored by the latest layout.
    private var scrollListener: ProomScrollView.ScrollListener? = null
    /**
     * Unscrolled left edge; the scroll listener subtracts the scroll offset from it and uses
     * scrollWidth to rebuild the right edge.
     */
    private var scrollBaseX = 0
    private var scrollRect: Rect? = null
    private var scrollWidth = 0

    fun setLoadingVisible(visible: Boolean) {
        LivingLog.log("proom-view", "showloadingview = $visible")
        videoView?.showLoadingView(visible)
    }

    /**
     * Empty or null seatInfo resets the seat to its empty view: both user views hidden, speaking
     * volume off, stamps cleared and any pending stamp-clear message dropped. Otherwise the JSON
     * becomes a ProomUser and the flags are set again by the branch taken.
     */
    private fun applySeatInfo(seatInfo: String?) {
        audioShown = false
        videoShown = false
        if (TextUtils.isEmpty(seatInfo)) {
            seatUser = null
            emptyView?.setVisibilityState(View.VISIBLE)
            audioView?.setVisibilityState(View.GONE)
            videoView?.setVisibilityState(View.GONE)
            videoView?.setViewVisible(false)
            audioView?.setViewVisible(false)
            audioView?.dispatchSpeakVolume(false)
            videoView?.dispatchSpeakVolume(false)
            audioView?.setStampText("")
            videoView?.setStampText("")
            handler.removeMessages(60)
            return
        }
        // If parsing yields null, the child views keep their previous state and only the two flags
        // are reset to false.
        seatUser = JSONUtils.fromJson(ProomUser::class.java, seatInfo)
        val user = seatUser
        if (user != null) {
            emptyView?.setVisibilityState(View.GONE)
            // Video is chosen only when video is both open and allowed; any other user gets the
            // audio view.
            if (user.isOpenVideo() && user.isAllowVideo()) {
                audioView?.setVisibilityState(View.GONE)
                videoView?.setVisibilityState(View.VISIBLE)
                videoView?.updateSeatInfo(layoutProps.video, layoutProps.zoomable, layoutProps.bigger, user)
                audioView?.setViewVisible(false)
                audioView?.dispatchSpeakVolume(false)
                // Speaking volume shows only when audio is open and allowed, so open but not
                // allowed gives false.
                videoView?.dispatchSpeakVolume(user.isOpenAudio() && user.isAllowAudio())
                videoShown = true
            } else {
                audioView?.setVisibilityState(View.VISIBLE)
                videoView?.setVisibilityState(View.GONE)
                audioView?.updateSeatInfo(layoutProps.video, layoutProps.zoomable, layoutProps.bigger, user)
                videoView?.setViewVisible(false)
                audioView?.dispatchSpeakVolume(user.isOpenAudio() && user.isAllowAudio())
                videoView?.dispatchSpeakVolume(false)
                audioShown = true
            }

            // Runs after either branch, pairing the user's uid with this seat's current stream.
            layoutManager.notifyStreamChanged(user.user?.uid, layoutProps.stream)
        }
    }

    /**
     * Each key is applied only when present, so a partial JSON leaves the other props as they
     * were.
     */
    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        if (pObj.has("asHost")) {
            val asMic = pObj.optString("asHost", "0")
            // asHost falls back to false here, while asGuest below falls back to true.
            layoutProps.asHost = ProomLayoutUtils.parseBooleanOrDefault(asMic, false)
            emptyView?.setReserved(layoutProps.asHost)
        }
        if (pObj.has("asGuest")) {
            val asMic = pObj.optString("asGuest", "1")
            layoutProps.asGuest = ProomLayoutUtils.parseBooleanOrDefault(asMic, true)
            emptyView?.setLocked(layoutProps.asGuest)
        }

        // Any of video, zoomable or bigger sets changed, which leads to one data-center write and
        // a refresh of both user views with all three values.
        var changed = false
        if (pObj.has("video")) {
            changed = true
            layoutProps.video = pObj.optInt("video", 0)
        }

        if (pObj.has("zoomable")) {
            changed = true
            val zoomable = pObj.optString("zoomable", "0")
            layoutProps.zoomable = ProomLayoutUtils.parseBooleanOrDefault(zoomable, false)
        }

        if (pObj.has("bigger")) {
            changed = true
            val bigger = pObj.optString("bigger", "0")
            layoutProps.bigger = ProomLayoutUtils.parseBooleanOrDefault(bigger, false)
        }

        if (changed) {
            layoutManager.getDataCenter().putSeatInfo(layoutProps.seat.toString(),
                    layoutProps.video, layoutProps.zoomable, layoutProps.bigger)

            val su = seatUser
            if (su != null) {
                // Both views are refreshed, not only the visible one, so a later switch between
                // audio and video starts from current props.
                videoView?.updateSeatInfo(layoutProps.video, layoutProps.zoomable, layoutProps.bigger, su)
                audioView?.updateSeatInfo(layoutProps.video, layoutProps.zoomable, layoutProps.bigger, su)
            }
        }

        if (pObj.has("stream")) {
            // A stream value that isn't a JSON object is ignored and the old stream is kept.
            val sObj = pObj.optJSONObject("stream")
            if (sObj != null) {
                layoutProps.stream = ProomDyStreamBean(sObj)
                val user = seatUser
                if (user != null) {
                    layoutManager.notifyStreamChanged(user.user?.uid, layoutProps.stream)
                }
            }
        }

        // A layout key re-sends the stored screenRect for the seat user.
        if (pObj.has("layout")) {
            updateSeatLayout()
        }
    }

    override fun applyProp(propName: String, propValue: String?) {
        super.applyProp(propName, propValue)
        // Only seatInfo is handled here; every other prop goes to the superclass alone.
        if (TextUtils.equals(propName, "seatInfo")) {
            applySeatInfo(propValue)
        }
    }

    override fun getCoverRect(): Rect? {
        // Reads the rect stored under this seat number by the last storeScreenPosBySeat.
        return layoutManager.getDataCenter().getSeatRect(layoutProps.seat.toString())
    }

    override fun getHeight(): Int {
        // Size getters fall back to the invalid marker, and visibility to GONE, while no view
        // exists.
        return view?.height ?: ProomLayoutUtils.getInvalidInt()
    }

    override fun getVisibility(): Int {
        return view?.visibility ?: View.GONE
    }

    override fun getWidth(): Int {
        return view?.width ?: ProomLayoutUtils.getInvalidInt()
    }

    override fun onGiftReceived(gift: ChatGift?) {
        // Any earlier clear message is dropped first so the new label gets its full duration; an
        // empty label clears the stamp and schedules nothing.
        handler.removeMessages(60)
        val labelUrl = gift?.mGiftBean?.relativeInfo?.property?.getLabalPic()
        audioView?.setStampText(labelUrl)
        videoView?.setStampText(labelUrl)
        if (!TextUtils.isEmpty(labelUrl)) {
            // Duration is in seconds: 5 gives a 5000 ms delay, and a missing property path gives 1
            // second.
            val delay = (gift?.mGiftBean?.relativeInfo?.property?.getLabalDuration() ?: 1) * 1000L
            handler.sendEmptyMessageDelayed(60, delay)
        }
    }

    /**
     * Main-looper handler whose message 60 clears the stamps on both user views.
     */
    private val handler: WeakHandler = WeakHandler(this, Looper.getMainLooper())

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            60 -> {
                handler.removeMessages(60)
                audioView?.setStampText("")
                videoView?.setStampText("")
            }
        }
    }

    fun setMediaPaused(paused: Boolean) {
        // Paused media shows the follow button on both user views.
        videoView?.setFollowButtonShown(paused)
        audioView?.setFollowButtonShown(paused)
    }

    /**
     * At most one view is toggled: the audio view if it is visible, else the video view if it is
     * visible.
     */
    fun setActiveMediaEnabled(enable: Boolean) {
        val aView = audioView
        if (aView != null && aView.isVisible) {
            aView.setViewVisible(enable)
        } else {
            val vView = videoView
            if (vView != null && vView.isVisible) {
                vView.setViewVisible(enable)
            }
        }
    }

    fun setActiveMuted(muted: Boolean) {
        // Goes by the flags from applySeatInfo rather than view visibility, so an empty seat
        // ignores the call.
        if (audioShown) {
            audioView?.dispatchSpeakMuted(muted)
        } else if (videoShown) {
            videoView?.dispatchSpeakMuted(muted)
        }
    }

    // The video view's rect inside this seat becomes the rect that is sent for the seat user.
    fun updateVideoRect(rect: Rect) {
        screenRect = rect
        updateSeatLayout()
    }

    // layout screenRect to user
    fun updateSeatLayout() {
        // Nothing is sent while the seat is empty.
        seatUser?.let {
            layoutManager.notifyUserRect(it, screenRect)
        }
    }

    override fun applyLayout(layoutBean: ProomDyLayoutBean, offsetLayout: ProomViewGroup<out ProomDyViewGroupProps>?) {
        // The superclass layout runs first, then the seat rect is computed and stored before the
        // video view is handed the manager, props and this seat.
        super.applyLayout(layoutBean, offsetLayout)
        storeScreenPosBySeat(this, layoutManager, layoutProps)
        videoView?.updateVideoRect(layoutManager, layoutProps, this)
    }

    fun onRecycle() {

    }

    companion object {
        /**
         * Works only with a content rect and a fixed-size layout; auto width or height returns
         * early, leaving screenRect and stored rects unchanged. Int.MIN_VALUE marks an unset edge.
         * Left wins over right, then centering; if none applies, left and right stay 0. Example:
         * content left 100, content width 1080, bean width 400 centered gives left 100 + 680 / 2 =
         * 440 and right 840.
         */
        private fun storeScreenPosBySeat(view: ProomSeatView, layoutManager: ProomLayoutManager, layoutProps: ProomDySeatProps) {
            if (layoutManager.getContentRect() == null) return
            val layoutBean = layoutProps.layout ?: return
            if (layoutBean.widthAuto || layoutBean.heightAuto) return
            val screenRect = Rect()
            if (layoutBean.left > Int.MIN_VALUE) {
                screenRect.left = layoutManager.getContentRect()!!.left + layoutBean.left
                screenRect.right = screenRect.left + layoutBean.width
            } else if (layoutBean.right > Int.MIN_VALUE) {
                screenRect.right = layoutManager.getContentRect()!!.right - layoutBean.right
                screenRect.left = screenRect.right - layoutBean.width
            } else if (layoutBean.centerLand) {
                screenRect.left = layoutManager.getContentRect()!!.left + (layoutManager.getContentRect()!!.width() - layoutBean.width) / 2
                screenRect.right = screenRect.left + layoutBean.width
            }
            if (layoutBean.top > Int.MIN_VALUE) {
                screenRect.top = layoutManager.getContentRect()!!.top + layoutBean.top
                val parentGroup = view.parentGroup
                // Only the top-anchored case adds the scroll view's own layout top.
                if (parentGroup is ProomScrollView) {
                    val parentLayoutProps = parentGroup.layoutProps as ProomDyViewGroupProps
                    screenRect.top += parentLayoutProps.layout?.top ?: 0
                }
                screenRect.bottom = screenRect.top + layoutBean.height
            } else if (layoutBean.bottom > Int.MIN_VALUE) {
                screenRect.bottom = layoutManager.getContentRect()!!.bottom - layoutBean.bottom
                screenRect.top = screenRect.bottom - layoutBean.height
            } else if (layoutBean.centerPort) {
                screenRect.top = layoutManager.getContentRect()!!.top + (layoutManager.getContentRect()!!.height() - layoutBean.height) / 2
                screenRect.bottom = screenRect.top + layoutBean.height
            }

            val x = screenRect.left
            val pGroup = view.parentGroup
            // Scroll tracking is set up only on API 23 and up, and only under a scroll view.
            if (pGroup != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (pGroup is ProomScrollView) {
                    view.scrollBaseX = x
                    view.scrollRect = screenRect
                    view.scrollWidth = layoutBean.width
                    // The listener is added once; later layouts only replace the fields it reads.
                    if (view.scrollListener == null) {
                        val listener = object : ProomScrollView.ScrollListener {
                            override fun onScrollChange(scrollView: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                                val rect = view.scrollRect ?: return
                                // Example: base 300 with scrollX 120 gives left 180 and right 180
                                // plus the width; top and bottom don't change.
                                rect.left = view.scrollBaseX - (scrollView?.scrollX ?: 0)
                                rect.right = rect.left + view.scrollWidth
                            }
                        }
                        view.scrollListener = listener
                        pGroup.addScrollListener(listener)
                    }
                }
            }

            view.screenRect = screenRect

            // The same rect is stored as both the current and the initial rect for the seat.
            layoutManager.getDataCenter().putSeatRect(layoutProps.seat.toString(), screenRect)
            layoutManager.getDataCenter().putSeatInitRect(layoutProps.seat.toString(), screenRect)
        }

        private fun registerSeat(layoutManager: ProomLayoutManager, seat: String, view: ProomSeatView) {
            layoutManager.registerSeatView(seat, view)
        }

        private fun saveSeatPosition(layoutManager: ProomLayoutManager, layoutProps: ProomDySeatProps) {
            layoutManager.getDataCenter().putSeatInfo(layoutProps.seat.toString(), layoutProps.video,
                    layoutProps.zoomable, layoutProps.bigger)
        }

        /**
         * Builds and initializes the view, binds its expressions, then saves seat info and
         * registers the view under the seat number's string form.
         */
        fun create(context: Context, layoutManager: ProomLayoutManager, layoutProps: ProomDySeatProps,
                   parentGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomSeatView {
            val view = ProomSeatView(layoutManager)
            view.initView(context, layoutProps, parentGroup)
            view.bindExpressions(layoutProps.expressions)
            saveSeatPosition(layoutManager, layoutProps)
            registerSeat(layoutManager, layoutProps.seat.toString(), view)
            return view
        }
    }
}
