/*
 * Video-mode seat view. Like the audio view, it registers with its parent seat, starts hidden and
 * forwards seat and speaking updates to its children. It also computes where the video sits on
 * screen. updateVideoRect reads the seat rect from the layout manager's data center, places the
 * video by its margins, size and centering flags, shifts it by the status bar height, hands it to
 * the seat view and stores it back under the same seat key. recalcLayout and applyLayout rerun
 * this calculation, and JSON updates carrying a layout ask the parent seat to recalculate. A
 * loading overlay added in createView is toggled by showLoadingView.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bralefen.immerse.statusBarHeight
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDySeatProps
import com.bralefen.proom.virtualview.props.ProomDySeatVideoProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.LivingLog
import org.json.JSONObject

class ProomSeatVideoView private constructor(layoutManager: ProomLayoutManager) :
    ProomCommonViewGroup<ProomDySeatVideoProps>(layoutManager) {

    companion object {
        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDySeatVideoProps,
            parent: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSeatVideoView {

            val videoView = ProomSeatVideoView(layoutManager)
            videoView.initView(context, props, parent)
            if (parent is ProomSeatView) parent.videoView = videoView

            videoView.bindExpressions(props.expressions)

            // 隐藏子View
            videoView.setVisibilityState(View.GONE)

            return videoView
        }

        private fun onSeatClick(videoView: ProomSeatVideoView, v: View) {
            val user = videoView.seatUser ?: return
            videoView.layoutManager.notifyUserSeat(user)
        }
    }

    private var seatUser: ProomUser? = null
    private var loadingView: ProomSeatVideoLoadingView? = null
    /**
     * Copies of the seat rect used and the video rect produced by the last completed calculation,
     * both null until the first one.
     */
    private var lastSeatRect: Rect? = null
    private var lastVideoRect: Rect? = null

    override fun recalcLayout() {
        super.recalcLayout()
        // Recomputed only under a seat parent, using that seat's props.
        if (parentGroup is ProomSeatView) {
            val seatView = parentGroup as ProomSeatView
            updateVideoRect(layoutManager, seatView.layoutProps, seatView)
        }
    }

    override fun updateFromJson(rootView: ProomRootView, pObj: JSONObject) {
        super.updateFromJson(rootView, pObj)
        // Only updates that carry a "layout" key trigger this, and only when the parent is a seat
        // view.
        if (pObj.has("layout")) {
            val seatView = parentGroup as? ProomSeatView
            seatView?.recalcLayout()
        }
    }

    fun dispatchSpeakVolume(volume: Boolean) {
        children.toTypedArray().forEach { child ->
            if (child is ISpeakChange) child.onSpeakVolumeChange(volume)
        }
    }

    fun dispatchSpeakMuted(muted: Boolean) {
        children.toTypedArray().forEach { child ->
            if (child is ISpeakChange) child.onSpeakMutedChange(muted)
        }
    }

    fun updateVideoRect(layoutManager: ProomLayoutManager, seatProps: ProomDySeatProps, seatView: ProomSeatView) {
        val storedSeatRect = layoutManager.getDataCenter().getSeatRect(seatProps.seat.toString())
        // After an earlier pass the stored rect is this view's video rect, so the seat rect it came
        // from is used instead.
        val seatRect = if (storedSeatRect != null && storedSeatRect == lastVideoRect) lastSeatRect else storedSeatRect
        // If any of these is missing, nothing is computed and the stored and remembered rects stay
        // as they were.
        if (layoutManager.getRootView() != null && layoutProps.layout != null && seatProps.layout != null && seatRect != null) {
            val seatLayout = seatProps.layout!!
            // Seats with an auto width or height are skipped.
            if (!seatLayout.widthAuto && !seatLayout.heightAuto) {
                val videoLayout = layoutProps.layout
                if (videoLayout != null) {
                    val videoRect = Rect()
                    // Int.MIN_VALUE marks an unset size or margin
                    var width = videoLayout.width
                    var height = videoLayout.height
                    // With an unset width and both side margins set, the width is the seat width
                    // minus the margins: seat width 300, left 10, right 20 gives 270. With only
                    // one margin, it is the full seat width of 300.
                    if (width == Int.MIN_VALUE) {
                        width = if (videoLayout.left > Int.MIN_VALUE && videoLayout.right > Int.MIN_VALUE) {
                            seatRect.width() - videoLayout.left - videoLayout.right
                        } else {
                            seatRect.width()
                        }
                    }
                    if (height == Int.MIN_VALUE) {
                        height = if (videoLayout.top > Int.MIN_VALUE && videoLayout.bottom > Int.MIN_VALUE) {
                            seatRect.height() - videoLayout.top - videoLayout.bottom
                        } else {
                            seatRect.height()
                        }
                    }
                    // Left takes precedence over right, and right over centerLand. If none
                    // applies, left and right keep Rect's default of 0. Example: seat left 100,
                    // seat width 300, video width 200, centered: left = 100 + 50 = 150, right =
                    // 350.
                    if (videoLayout.left > Int.MIN_VALUE) {
                        videoRect.left = seatRect.left + videoLayout.left
                        videoRect.right = videoRect.left + width
                    } else if (videoLayout.right > Int.MIN_VALUE) {
                        videoRect.right = seatRect.right - videoLayout.right
                        videoRect.left = videoRect.right - width
                    } else if (videoLayout.centerLand) {
                        videoRect.left = seatRect.left + (seatRect.width() - width) / 2
                        videoRect.right = videoRect.left + width
                    }
                    // Vertical placement follows the same order: top, then bottom, then
                    // centerPort.
                    if (videoLayout.top > Int.MIN_VALUE) {
                        videoRect.top = seatRect.top + videoLayout.top
                        videoRect.bottom = videoRect.top + height
                    } else if (videoLayout.bottom > Int.MIN_VALUE) {
                        videoRect.bottom = seatRect.bottom - videoLayout.bottom
                        videoRect.top = videoRect.bottom - height
                    } else if (videoLayout.centerPort) {
                        videoRect.top = seatRect.top + (seatRect.height() - height) / 2
                        videoRect.bottom = videoRect.top + height
                    }
                    // The offset is applied before storing, so the stored rect differs from any
                    // plain seat rect. The lastVideoRect check depends on this.
                    videoRect.offset(0, statusBarHeight)
                    seatView.updateVideoRect(videoRect)
                    Log.d("proom-view", "calcVideoRect = ${seatProps.seat} - seatRect=$videoRect")
                    layoutManager.getDataCenter().putSeatRect(seatProps.seat.toString(), videoRect)
                    // New Rects are made so that later changes to seatRect or videoRect do not
                    // alter the remembered values.
                    lastSeatRect = Rect(seatRect)
                    lastVideoRect = Rect(videoRect)
                }
            }
        }
    }

    override fun bindProps(context: Context, props: ProomDySeatVideoProps, parent: ProomViewGroup<*>?) {
        super.bindProps(context, props, parent)

        view?.setOnClickListener {
            onSeatClick(this, it)
        }
    }

    override fun createView(context: Context): View? {
        val ret = super.createView(context)
        // The overlay is added only when the base view is a FrameLayout. Otherwise loadingView
        // stays null and showLoadingView does nothing.
        if (ret is FrameLayout) {
            val loadingView = ProomSeatVideoLoadingView(context)
            loadingView.visibility = View.GONE
            // -1 for both sizes makes the overlay match the parent's width and height.
            ret.addView(loadingView, FrameLayout.LayoutParams(-1, -1))

            this.loadingView = loadingView
        }
        return ret
    }

    fun showLoadingView(isShow: Boolean) {
        LivingLog.debug("proom-view", "seatVideo showLoadingView $isShow")
        // The avatar of the stored user is reloaded on every call, including calls that hide the
        // overlay.
        loadingView?.loadAvatar(seatUser?.user?.avatar)
        loadingView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setFollowButtonShown(shown: Boolean) {
        followButton?.setShown(shown)
    }

    fun updateSeatInfo(seat: Int, opened: Boolean, occupied: Boolean, puser: ProomUser) {
        val oldUid = seatUser?.user?.uid
        val newUid = puser.user?.uid
        // TextUtils.equals treats two null uids as equal, so the overlay is hidden only when the
        // uid actually changes, and before the new user is stored.
        if (!TextUtils.equals(oldUid, newUid)) {
            LivingLog.debug("proom-view", "seatVideo updateSeatInfo hideLoadingView ")
            showLoadingView(false)
        }

        seatUser = puser
        children.toTypedArray().forEach { child ->
            if (child is ISeatInfoChange) child.onSeatChanged(seat, opened, occupied, puser)
        }
        followButton?.updateFollowState(puser.user?.uid, puser.user?.tryGetAvatarM())
    }

    fun setViewVisible(show: Boolean) {
        selectBg?.setVisibilityState(if (show) View.VISIBLE else View.GONE)
    }

    fun setStampText(text: String?) {
        stampView?.setImageUrl(text)
    }

    override fun applyLayout(layoutBean: ProomDyLayoutBean, group: ProomViewGroup<*>?) {
        super.applyLayout(layoutBean, group)
        if (group is ProomSeatView) {
            // Runs after the base layout so the calculation uses the freshly applied layout.
            updateVideoRect(layoutManager, group.layoutProps, group)
        }
    }
}
