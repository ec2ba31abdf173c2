/*
 * Wraps a PushAutoInviteBean and turns its window and feed settings into plain values. Several
 * missing values become empty strings, while the url, relay id and images stay nullable so that
 * consumers can reject incomplete data. The view-type checks look in the bean's view_types list,
 * and the timing checks pass to the bean, using the current time by default. lastClickTime is the
 * only mutable state, and equals and hashCode combine it with the bean, so an instance's hash
 * changes once a click time is set.
 */
package com.bralefen.autoinvite

import com.bralefen.push.PushAutoInviteBean

/**
 *    desc   :绑定的主推荐界面的浮现UI
 *
 */
class AutoInvite(
    val pushBean: PushAutoInviteBean,
    var lastClickTime: Long = Long.MAX_VALUE//初始值设为时间戳无限靠后
){
    /**
     * A missing invite_id becomes an empty string, so every invite without one shares the same id
     * downstream.
     */
    val inviteId: String = pushBean.invite_id?:""

    val liveId = pushBean.live_id

    val relayId: String? = pushBean.window_settings?.relay?.id

    val windowUrl: String? = pushBean.window_settings?.url

    val windowContent: String = pushBean.window_settings?.content ?: ""

    val windowImage: String? = pushBean.window_settings?.image

    val bannerImage: String? = pushBean.window_settings?.banner?.image

    val windowLink: String = pushBean.window_settings?.link ?: ""

    val feedText: String = pushBean.feed_settings?.text ?: ""

    val windowButton: String = pushBean.window_settings?.button ?: ""

    val feedImage: String = pushBean.feed_settings?.image ?: ""

    /**
     * Until a click sets lastClickTime, the sum starts from Long.MAX_VALUE; a positive
     * icon_show_interval that would wrap around yields Long.MAX_VALUE instead.
     */
    fun getIconShowDeadline(): Long {
        // A zero or negative interval skips the overflow check, so the deadline is then at or
        // before lastClickTime.
        val deadline = lastClickTime + pushBean.icon_show_interval
        return if (pushBean.icon_show_interval > 0 && deadline < lastClickTime) Long.MAX_VALUE else deadline
    }

    fun computeExpireInterval(now: Long = System.currentTimeMillis()) = pushBean.expireInterval(now)

    fun isInTime(now: Long = System.currentTimeMillis()) = pushBean.isInTime(now)

    fun isFeedsType() = hasViewType("feeds")

    fun isIconType() = hasViewType("icon")

    /**
     * A null view_types counts as no type, so the feeds, icon and window checks all return false.
     */
    fun hasViewType(type:String) = pushBean.view_types?.contains(type) ?: false

    fun isWindowType() = hasViewType("window")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutoInvite) return false

        if (pushBean != other.pushBean) return false
        return lastClickTime == other.lastClickTime
    }

    override fun hashCode(): Int {
        var result = pushBean.hashCode()
        result = 31 * result + lastClickTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "AutoInvite(pushBean=$pushBean, lastClickTime=$lastClickTime)"
    }

}
