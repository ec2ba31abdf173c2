/*
 * Declares the navigation actions that nearby item clicks call: opening a small or big live room,
 * a user profile, a picture, or a private chat. The live-room methods take the feed page list, a
 * first button name and a position. The profile and chat methods take a square item plus the
 * clicked view.
 */
package com.bralefen.nearby

import android.content.Context
import android.view.View
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.nearby.explore.SealedNearbyExploreItem
import com.bralefen.nearby.square.SealedNearbySquareData

interface NearbyInterface {
    /**
     * 打开首页item中的小直播间
     */
    fun openLiveSmall(context: Context, liveSmall: SealedNearbyExploreItem.LiveSmall, pageList: List<LiveFeed>, firstButtonName: String, position: Int)

    /**
     * 打开个人主页
     */
    fun openUserProfile(
        context: Context,
        nearbySquareItemData: SealedNearbySquareData.NearbySquareItemData,
        view: View
    )

    /**
     * 点击图片：直播中则进入直播间，否则打开个人主页
     */
    fun openPicture(context: Context, picture: SealedNearbyExploreItem.Picture)

    /**
     * 打开首页item中的大直播间
     */
    fun openLiveBig(context: Context, liveBig: SealedNearbyExploreItem.LiveBig, pageList: List<LiveFeed>, firstButtonName: String, position: Int)

    /**
     * 打开私聊
     */
    fun openChat(
        context: Context,
        nearbySquareItemData: SealedNearbySquareData.NearbySquareItemData,
        view: View
    )
}
