/*
 * Hosts an ActivitySubscriptView together with a more-activities text and an arrow, and forwards
 * room, chat, push, red packet and config updates to the subscript view. Most updates that change
 * content then call refreshState, which reads LashouSubscriptManager's hasMoreIcons to show or
 * hide the arrow and the more button and to set the indicator. Whether the whole group is visible
 * depends on the LiveStateListener checks, XpackConfig.isEnabled and the proom PK flag. Child
 * views are looked up in onFinishInflate, so calls that forward to the subscript view do nothing
 * before then.
 */
package com.prinono.zego

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bralefen.XpackConfig
import com.bralefen.bean.RenqiRedPacketInfo
import com.bralefen.bean.chat.BaseChat
import com.bralefen.bean.wallet.WorldRedPacketItemBean
import com.bralefen.detail.refactor.LiveStateListener
import com.bralefen.lashou.LashouSubscriptManager
import com.bralefen.lashou.bean.ActivityIconBean
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean
import com.bralefen.lashou.bean.LashouSubscriptTangramBean
import com.bralefen.lashou.bean.LiveCustomActivityBean
import com.bralefen.lashou.view.ActivitySubscriptView
import com.bralefen.lashou.view.ActivitySubscriptViewPager
import com.bralefen.proom.ProomStateGetter
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.statistics.EventAgentWrapper
import com.kailintv.xiaotuailiao.R
import com.prinono.zego.bean.LiveRoomConfigBean

class WatchSubscriptViewGroup : RelativeLayout {
    private var listener: Listener? = null
    /**
     * Kept so the hidden checks can query room state; while it is null, both checks report hidden.
     */
    private var stateListener: LiveStateListener? = null
    private var subscriptView: ActivitySubscriptView? = null
    private var moreButton: TextView? = null
    private var arrowImage: ImageView? = null
    /**
     * Kept here as well as on the subscript view so that updates and removals made through this
     * group are reported directly.
     */
    private var iconListListener: ActivitySubscriptViewPager.OnGetNewShowIconListListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        subscriptView = findViewById<ActivitySubscriptView>(R.id.ds)?.apply {
            findViewById<ActivitySubscriptViewPager>(R.id.dt)
        }
        moreButton = findViewById<TextView>(R.id.e3n)
        arrowImage = findViewById<ImageView>(R.id.bc5)?.apply {
            setOnClickListener(::onMoreClick)
        }
        // Starts selected; the first refreshState resets it from hasMoreIcons.
        subscriptView?.setIndicatorSelected(true)
    }

    fun resetSubscript() {
        subscriptView?.resetContent()
        refreshState()
    }

    /** The room and its anchor, for the subscript's icons and requests. */
    fun setLiveId(liveId: String?) {
        subscriptView?.setLiveId(liveId)
    }

    fun setAnchorUid(uid: String?) {
        subscriptView?.setAuthorId(uid)
    }

    fun setBannerText(text: String?) {
        subscriptView?.clearAll(text)
    }

    fun updateIcons(defaultIcons: List<LashouSubscriptDefaultBean>?, tagBean: ActivityIconBean?) {
        subscriptView?.setDefaultIcons(defaultIcons, tagBean)
    }

    /**
     * Sets the icon key on the subscript view and reports the same key to the icon list listener
     * as updated.
     */
    fun updateActivityText(key: String?) {
        subscriptView?.setIconKey(key)
        iconListListener?.onIconUpdated(key)
    }

    /**
     * Returns false without touching visibility when the subscript view is absent or declines to
     * show. Otherwise the group becomes VISIBLE only for true input with Xpack disabled; for
     * example, true with Xpack enabled gives GONE.
     */
    fun updateVisibility(hasClickableElements: Boolean): Boolean {
        if (subscriptView?.showIfPossible(hasClickableElements) == true) {
            visibility = if (hasClickableElements && !XpackConfig.isEnabled) View.VISIBLE else View.GONE
            return true
        }
        return false
    }

    fun onChatMessage(msg : BaseChat?) {
        subscriptView?.addChat(msg)
    }

    fun onPushMessage(msg: BasePushMessage?) {
        subscriptView?.addPushMessage(msg)
    }

    /**
     * Removes the label for this key and reports the key to the icon list listener as removed.
     */
    fun updateNoticeText(key: String?) {
        subscriptView?.removeLabelByKey(key)
        iconListListener?.onIconRemoved(key)
    }

    fun updateRedPacket(bean: RenqiRedPacketInfo?, recursion: Boolean, invalid: Boolean) {
        subscriptView?.updateRenqiRedPacket(bean, recursion, invalid)
        // Re-reads hasMoreIcons so the arrow and the more button match the new content.
        refreshState()
    }

    fun showRedPacket(bean: WorldRedPacketItemBean) {
        subscriptView?.updateWorldRedPacket(bean)
        refreshState()
    }

    fun refreshSubscript() {
        subscriptView?.refreshPager()
        refreshState()
    }

    fun updateTangramBean(tangramBean: LashouSubscriptTangramBean?) {
        // Uses the proom checks; INVISIBLE keeps the group's layout space, unlike GONE.
        visibility = if (isHiddenForProom()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        subscriptView?.updateTangramBean(tangramBean)
        refreshState()
    }

    fun setStateListener(listener: LiveStateListener?) {
        this.stateListener = listener
        subscriptView?.setStateListener(listener)
    }

    fun setIconListListener(listener: ActivitySubscriptViewPager.OnGetNewShowIconListListener?) {
        iconListListener = listener
        subscriptView?.setOnGetNewShowIconListListener(listener)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * isOwner doubles as the clickable-elements flag for updateVisibility, whose result is
     * ignored; the returned value comes from the subscript view and is false when that view is
     * absent.
     */
    fun applyRoomConfig(bean: LiveRoomConfigBean?, isOwner : Boolean) : Boolean {
        val result = subscriptView?.applyRoomConfig(bean, isOwner) ?: false
        updateVisibility(isOwner)
        refreshState()
        return result
    }

    fun updateCustomActivity(bean : LiveCustomActivityBean?) {
        // Uses the live checks instead of the proom ones, and does not call refreshState
        // afterwards.
        visibility = if (isHiddenForLive() || XpackConfig.isEnabled) View.INVISIBLE else View.VISIBLE
        subscriptView?.updateCustomActivity(bean)
    }

    fun refreshState() {
        // The arrow goes INVISIBLE and keeps its space, while updateMoreButton makes the more
        // button GONE.
        arrowImage?.visibility = if (LashouSubscriptManager.getInstance().hasMoreIcons()) View.VISIBLE else View.INVISIBLE
        updateMoreButton()
    }

    /**
     * 获取当前 subscriptView
     */
    fun getSubscriptView(): ActivitySubscriptView? {
        return subscriptView
    }

    /**
     * The first matching case wins; PK hides the group only when the subscript is not meant to
     * show in PK. With no state listener the result is true, so the group stays hidden.
     */
    private fun isHiddenForLive(): Boolean {
        return stateListener?.run {
            when {
                // 在赠送礼物
                isSendingGift() -> true
                // 直播间开启qos 不可见
                // 在pk界面
                !isSubscriptShownInPk() && isInPk() -> true
                // 抽奖
                isLotteryShowing() -> true
                // 抢红包
                isGrabbingRedPacket() -> true
                // 按住聊天框
                isHoldingChatInput() -> true
                // pk邀请中不显示
                isPkInviting() -> true
                else -> false
            }
        } ?: true
    }

    /**
     * Same as isHiddenForLive, except the lottery case is dropped and proom PK mode, read from the
     * ProomStateGetter singleton, also hides the group.
     */
    private fun isHiddenForProom(): Boolean {
        return stateListener?.run {
            when {
                // 在赠送礼物
                isSendingGift() -> true
                // 直播间开启qos 不可见
                // 在pk界面
                !isSubscriptShownInPk() && isInPk() -> true
                // 抢红包
                isGrabbingRedPacket() -> true
                // Proom 模式隐藏
                // 连麦
               ProomStateGetter.getInstance().isPkMode() -> true
                // 按住聊天框
                isHoldingChatInput() -> true
                // pk邀请中不显示
                isPkInviting() -> true
                else -> false
            }
        } ?: true
    }


    /**
     * Attached to the arrow image; the more button's visibility follows hasMoreIcons as of the
     * last refresh, so clicks are dropped while there are no more icons.
     */
    private fun onMoreClick(v : View) {
        if (moreButton?.visibility == View.VISIBLE) {
            EventAgentWrapper.onEvent(context, "more_activities_button_click")
            listener?.onMoreClicked()
        }
    }

    private fun updateMoreButton() {
        if (LashouSubscriptManager.getInstance().hasMoreIcons()) {
            subscriptView?.setIndicatorSelected(true)
            moreButton?.visibility = View.VISIBLE
        } else {
            subscriptView?.setIndicatorSelected(false)
            moreButton?.visibility = View.GONE
        }
    }


    /**
     * 回调控制进入
     */
    interface Listener {
        /**
         * Called after the more_activities_button_click event is logged.
         */
        fun onMoreClicked()

    }
}
