/*
 * Ties one dynamic layout together: it owns the DyDataCenter holding live, seat and member data,
 * maps child view ids to DyBaseView and seats to DyMediaRenderView, and keeps the container view
 * and one DyViewListener. Most methods forward straight to the data center. The notify methods and
 * updateFps pass events to the listener and do nothing when none is set. Both maps are
 * ConcurrentHashMaps, so several threads can read and change them. Media views are keyed by seat,
 * so a uid reaches its view only through the seat the data center binds it to.
 */
package com.bralefen.dylayout.virtual

import android.graphics.Rect
import android.text.TextUtils
import com.bralefen.dylayout.DyDataCenter
import com.bralefen.dylayout.DyDataListener
import com.bralefen.dylayout.render.DyContainerRenderView
import com.bralefen.dylayout.render.DyMediaRenderView
import com.bralefen.dylayout.virtual.views.DyBaseView
import com.bralefen.live.layout.bean.FpsInfo
import com.bralefen.pk.bean.MemberBean
import com.bralefen.pk.bean.MultiLinkBean
import com.bralefen.user.UserUtilsLite
import java.util.concurrent.ConcurrentHashMap

/**
 * 包含数据中心，child view 与 media view 的映射，以及 DyContainerRenderView 的引用
 */
class DyContext {
    private var containerView: DyContainerRenderView? = null
    val dataCenter: DyDataCenter = DyDataCenter()
    private val childViews = ConcurrentHashMap<String, DyBaseView>()
    private var viewListener: DyViewListener? = null
    private var mediaViews = ConcurrentHashMap<String, DyMediaRenderView>()

    fun initLive(authorId: String, liveid: String, defaultId: String) {
        dataCenter.initJson()
        dataCenter.setAuthorId(authorId)
        dataCenter.setLiveId(liveid)
        dataCenter.setDefaultId(defaultId)
        dataCenter.putBaseIds()
    }

    fun setSeatState(gameRoomId: String?) {
        dataCenter.setGameRoomId(gameRoomId)
    }

    fun bindUidSeat(uid: String, seat: String) {
        dataCenter.bindUidSeat(uid, seat)
    }

    fun setLinkRoomId(seat: String?, muteSeat: Boolean) {
        dataCenter.setLinkRoomId(seat, muteSeat)
    }

    fun getFollowStates(): HashMap<String, Boolean> {
        return dataCenter.followStates
    }

    fun setFollowState(uid: String, followed: Boolean) {
        dataCenter.followStates[uid] = followed
    }

    /** Redraws the container of the dynamic layout. */
    fun invalidate() {
        containerView?.getView()?.invalidate()
    }

    /**
     * Returns the removed view, or null if the id was absent; the listener is not notified here.
     */
    fun removeChildView(id: String): DyBaseView? {
        return childViews.remove(id)
    }

    fun setMemberForbid(uid: String, state: Int, forbid: Boolean) {
        dataCenter.setMemberForbid(uid, state, forbid)
    }

    fun clearData() {
        dataCenter.clearMemberBeans()
    }

    fun getMemberBean(uid: String): MemberBean? {
        return dataCenter.findMember(uid)
    }

    /**
     * Returns null when the uid has no seat or no media view has been put for that seat.
     */
    fun getMediaView(uid: String): DyMediaRenderView? {
        val seat = dataCenter.getSeatOf(uid)
        seat?.apply {
            return mediaViews[this]
        }
        return null
    }

    fun updateFps(uid: String, info: FpsInfo?) {
        // Only the uid equal to UserUtilsLite.getUserId() is reported; a valid stream setting for it takes
        // precedence over the passed info.
        if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
            val streamSetting = dataCenter.getStreamSetting(uid)
            if (streamSetting?.isValid() == true) {
                viewListener?.onFpsChanged(uid, streamSetting)
            } else {
                viewListener?.onFpsChanged(uid, info)
            }
        }
    }

    /**
     * All three reset methods drop both view maps but clear different data: resetLive calls
     * clearAllData, resetAll only clearSeats, and releaseAll calls reset and also drops the
     * listener; none of them clears containerView.
     */
    fun resetLive() {
        childViews.clear()
        mediaViews.clear()
        dataCenter.clearAllData()
    }

    fun resetAll() {
        childViews.clear()
        mediaViews.clear()
        dataCenter.clearSeats()
    }

    fun releaseAll() {
        childViews.clear()
        mediaViews.clear()
        dataCenter.reset()
        // After this every notify call and updateFps is a no-op until setViewListener is called
        // again.
        viewListener = null
    }

    fun notifyViewRemoved(id: String) {
        viewListener?.onViewRemoved(id)
    }

    fun notifyDismiss() {
        viewListener?.onDismiss()
    }

    fun setDataListener(dataListener: DyDataListener) {
        dataCenter.setListener(dataListener)
    }

    fun getContainerView(): DyContainerRenderView? {
        return containerView
    }

    fun getUidSeat(requestUid: String?): String? {
        return dataCenter.getAvatar(requestUid)
    }

    fun setUserVisible(uid: String, visible: Boolean) {
        dataCenter.updateForbidState(uid, visible)
    }

    fun bindSeat(index: Int, seat: String) {
        dataCenter.putSeat(index, seat)
    }

    /**
     * Copies mediaViewPos and full onto every member of the current multi-link whose uid equals
     * requestUid, with a null requestUid matching members whose uid is null. It then always hands
     * all values to updateSeatRect, even when there is no current multi-link or no member matches.
     */
    fun updateMediaLayout(seat: String, rect: Rect, rotation: Int, requestUid: String?, isScreen: Boolean, mediaViewPos: Int, full: Boolean) {
        val itemBean = dataCenter.getCurrentMultiLink()
        if (itemBean != null) {
            val items = itemBean.members
            if (items != null) {
                for (item in items) {
                    if (TextUtils.equals(item.uid, requestUid)) {
                        item.mediaViewPos = mediaViewPos
                        item.full = full
                    }
                }
            }
        }
        dataCenter.updateSeatRect(seat, rect, rotation, requestUid, isScreen, mediaViewPos, full)
    }

    fun setContainerView(containerRenderView: DyContainerRenderView) {
        this.containerView = containerRenderView
    }

    /**
     * A second put with the same id replaces the earlier view.
     */
    fun putChildView(id: String, childView: DyBaseView) {
        childViews[id] = childView
    }

    fun setViewListener(viewListener: DyViewListener) {
        this.viewListener = viewListener
    }

    fun hasChildView(id: String): Boolean {
        return childViews.containsKey(id)
    }

    fun getChildView(id: String): DyBaseView? {
        return childViews[id]
    }

    fun putMediaView(seat: String, mediaView: DyMediaRenderView) {
        mediaViews[seat] = mediaView
    }

    fun getMultiLinkBean(): MultiLinkBean? {
        return dataCenter.getMultiLinkBean()
    }

    fun clearListeners() {

    }

    fun notifySrcChanged(src: String) {
        viewListener?.onSrcChanged(src)
    }

    fun notifyColorsChanged(colors: IntArray, points: FloatArray) {
        viewListener?.onColorsChanged(colors, points)
    }
}
