/*
 * Implements the nearby navigation actions by logging analytics events and then starting screens
 * through the app's jump helpers or ARouter. Both live-room methods first store the page list in
 * WatchesPagerManager under the "nearby_faxian_new" key. They then open the room with that same
 * key. Profile and chat clicks record the user id and the first two social tags before they
 * navigate. A picture click either enters the live room or opens the personal page, depending on
 * whether the user is living.
 */
package com.bralefen.nearby

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.dispatch.ActivityJumpCenter
import com.bralefen.live.WatchesPagerManager
import com.bralefen.nearby.explore.SealedNearbyExploreItem
import com.bralefen.nearby.square.SealedNearbySquareData
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.statistics.Events
import com.bralefen.utils.ActivityJumpUtils

object NearbyInterfaceImpl : NearbyInterface {
    override fun openLiveSmall(context: Context, liveSmall: SealedNearbyExploreItem.LiveSmall, pageList: List<LiveFeed>, firstButtonName: String, position: Int) {
        // The list is stored before the room opens, under the same key that openLiveRoom receives
        // below.
        WatchesPagerManager.getInstance().setPageList("nearby_faxian_new", pageList)
        // The last argument falls back to -1 when the live item's feed is null.
        KotlinHelper.openLiveRoom(
            firstButtonName,
            "",
            liveSmall.getNearbyLive().feed,
            context,
            Events.VideoFrom.EXPLORE_LOCAL_NEARBY.toString(),
            "nearby_faxian_new",
            -1,
            "local",
            liveSmall.getNearbyLive().feed?.positionInList ?: -1
        )
    }

    override fun openUserProfile(
        context: Context,
        nearbySquareItemData: SealedNearbySquareData.NearbySquareItemData,
        view: View
    ) {
        val hashMap = hashMapOf<String, String>()
        hashMap["uid"] = nearbySquareItemData.getUid()
        // getOrNull fills in an empty tag when there are too few tags; with one tag, tag_1 is that
        // tag and tag_2 is "".
        hashMap["tag_1"] = nearbySquareItemData.getSocialTags().getOrNull(0) ?: ""
        hashMap["tag_2"] = nearbySquareItemData.getSocialTags().getOrNull(1) ?: ""
        EventAgentWrapper.onEvent(context, "user_distuibute_view_profile", hashMap)
        // Navigation uses the clicked view's context rather than the context argument.
        ActivityJumpUtils.jumpPersonal(view.context, nearbySquareItemData.getUid())
    }

    override fun openPicture(context: Context, picture: SealedNearbyExploreItem.Picture) {
        // A living picture goes straight to the live room, passing the living value as a string.
        // Any other picture logs a click event and opens the personal page.
        if (picture.isLiving()) {
            ActivityJumpCenter.jumpToWatchLive(
                context,
                picture.getUid(),
                picture.getLiving().toString(),
                Events.VideoFrom.EXPLORE_LOCAL_NEARBY.toString()
            )
        } else {
            EventAgentWrapper.onEvent(context, "nearby_find_photo_click_person_home_new")
            KotlinHelper.openPersonalPage(context, picture.getUid())
        }
    }

    override fun openLiveBig(context: Context, liveBig: SealedNearbyExploreItem.LiveBig, pageList: List<LiveFeed>, firstButtonName: String, position: Int) {
        // Same flow as openLiveSmall, but the feed is read from the big live item.
        WatchesPagerManager.getInstance().setPageList("nearby_faxian_new", pageList)
        KotlinHelper.openLiveRoom(
            firstButtonName,
            "",
            liveBig.getNearbyLive().feed,
            context,
            Events.VideoFrom.EXPLORE_LOCAL_NEARBY.toString(),
            "nearby_faxian_new",
            -1,
            "local",
            liveBig.getNearbyLive().feed?.positionInList ?: -1
        )
    }

    override fun openChat(context: Context, nearbySquareItemData: SealedNearbySquareData.NearbySquareItemData, view: View) {

        // Copies the item's profile fields into an AuchorBean so the chat screen receives them as
        // one parcelable extra.
        val auchorBean = AuchorBean()
        auchorBean.uid = nearbySquareItemData.getUid()
        auchorBean.avatar = nearbySquareItemData.getAvatar()
        auchorBean.nickname = nearbySquareItemData.getNickname()
        auchorBean.gender = nearbySquareItemData.getGender()
        auchorBean.distance = nearbySquareItemData.getDistance()
        auchorBean.location = nearbySquareItemData.getLocation()


        val hashMap = hashMapOf<String, String>()
        hashMap["uid"] = nearbySquareItemData.getUid()
        hashMap["tag_1"] = nearbySquareItemData.getSocialTags().getOrNull(0) ?: ""
        hashMap["tag_2"] = nearbySquareItemData.getSocialTags().getOrNull(1) ?: ""
        // Logged before navigation, with the same uid and tag fields as the profile click but a
        // different event name.
        EventAgentWrapper.onEvent(context, "user_distuibute_chat", hashMap)

        // Opens the chat route with showType 0, the receiver uid and the bean.
        ARouter.getInstance().build("/activity/imchatactivity")
            .withInt("showType", 0)
            .withString("receiverUid", nearbySquareItemData.getUid())
            .withParcelable("mAuchorBean", auchorBean)
            .navigation()

    }
}
