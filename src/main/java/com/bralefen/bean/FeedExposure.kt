/*
 * Builds exposure event maps for recommended users, live feeds and banners and hands them to the
 * finder event manager. User and feed exposures share one key set for the live request event. The
 * user version fills the fields it lacks with empty strings or zeros. Banner exposures use a
 * separate key set and go through the generic map event.
 */
package com.bralefen.bean

import com.engine.logfile.LogManagerLite
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.finder.event.FinderEventsManager

fun RecommendUser.reportRecommendUserExposure(businessLevel1:String) {
    val dataMap = mutableMapOf<String, Any>()
    // Map values are non-null Any, so nullable user fields fall back to empty strings.
    dataMap["anchor_id"] = uid ?: ""
    dataMap["live_id"] = liveid ?: ""
    dataMap["voice_room_id"] = ""
    dataMap["first_source"] = firstSource ?: ""
    dataMap["second_source"] = secondSource ?: ""
    dataMap["third_source"] = ""
    dataMap["rank_num"] = rankNum
    dataMap["rank_num_insert"] = 0
    dataMap["traffic_type"] = ""
    dataMap["live_channel"] = ""
    dataMap["cover_url"] =  avatar ?: ""
    dataMap["business_level_1"] =  businessLevel1//业务属性一级
    dataMap["business_level_2"] =  ""//业务属性二级
    dataMap["business_level_3"] =  ""//业务属性三级
    dataMap["corner_id"] =  ""
    dataMap["is_follow"] = 0
    dataMap["is_collection"] = 0
    FinderEventsManager.reportLiveRequestEvent(dataMap)
}

fun LiveFeed.reportLiveFeedExposure() {
    // A missing first source is logged as an exception, but the event is still reported.
    if (firstSource.isNullOrEmpty()) {
        LogManagerLite.getInstance().logException("finder", Exception("home_room_exposure first_source is null"))
    }
    val dataMap = mutableMapOf<String, Any>()
    dataMap["anchor_id"] = authorId
    dataMap["live_id"] = relateid
    dataMap["voice_room_id"] = publicroom
    dataMap["first_source"] = firstSource
    dataMap["second_source"] = secondSource
    dataMap["third_source"] = thirdSource
    dataMap["rank_num"] = rankNum
    dataMap["rank_num_insert"] = rankNumInsert
    dataMap["traffic_type"] = trace
    dataMap["live_channel"] = live_cate
    dataMap["cover_url"] =  image
    dataMap["tjdot"] =  tjdot
    dataMap["business_level_1"] =  business_level_1//业务属性一级
    dataMap["business_level_2"] =  business_level_2//业务属性二级
    dataMap["business_level_3"] =  business_level_3//业务属性三级
    dataMap["corner_id"] =  corner_id
    // A null author and an unfollowed author both report 0.
    dataMap["is_follow"] = if (author?.followed == true) 1 else 0
    dataMap["is_collection"] = if (collected) 1 else 0
    FinderEventsManager.reportLiveRequestEvent(dataMap)
}

fun BannerItem.reportBannerExposure(position: Int) {
    val dataMap = mutableMapOf<String, Any>()
    dataMap["banner_name"] = tag ?: ""
    // The position is zero-based and the rank is one-based, so position 0 reports rank 1.
    dataMap["rank_num"] = position + 1
    dataMap["img_url"] = id
    dataMap["jump_link"] = imageUrl
    dataMap["first_source"] = subtitle ?: ""
    dataMap["second_source"] = extra ?: ""
    FinderEventsManager.reportMapEvent(dataMap)
}
