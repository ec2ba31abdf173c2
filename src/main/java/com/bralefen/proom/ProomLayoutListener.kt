/*
 * Callbacks a layout engine sends to its observer about users, resets, messages, link state and
 * control, layout flags and streams. The interface fixes no call order; user and uid parameters
 * are nullable in every callback that has one except onStreamUrlChanged.
 */
package com.bralefen.proom

import android.graphics.Rect
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean

/**
 * 布局引擎的事件回调
 */
interface ProomLayoutListener {

    /**
     * 用户的位置发生了改变，说明用户的布局信息已经变更
     */
    fun onUserPositionChanged(user: ProomUser?, index: Int)

    /**
     * 用户的矩形信息发生改变
     */
    fun onUserRectChanged(user: ProomUser?, oldRect: Rect)

    /**
     * 用户离开了房间
     */
    fun onUserLeft(uid: String?)

    /**
     * 直播间重置
     */
    fun onLayoutReset()

    /**
     * 收到和直播间相关的一些消息
     */
    fun onMessageReceived(msg: String)

    /**
     * 连麦状态改变
     */
    fun onLinkStateChanged(linkingUid: String?, beforeLinkingUid: Boolean)

    /**
     * 直播间属性改变，包括关注和连麦
     */
    fun onLayoutFlagsChanged(flags: Int, offFollow: Boolean, offLink: Boolean)

    /**
     * 连麦控制
     */
    fun onLinkControlChanged(bean: LinkControlBean)

    /**
     * 动态流信息改变
     */
    fun onDyStreamChanged(newUid: String?, newStream: ProomDyStreamBean?)

    /**
     * Gets a non-null uid with that user's new stream URL, which may be null.
     */
    fun onStreamUrlChanged(uid: String, streamUrl: String?)
}
