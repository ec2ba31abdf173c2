/*
 * Routes clicks from the staggered feed screen to navigation and reporting. Feed clicks store the
 * page's feeds in WatchesPagerManager and then open the watch screen through KotlinHelper.
 * Focus-feed clicks start video watching, category changes open the target as an in-app H5 page,
 * and ad card clicks go to AdReportManager. As an object it keeps no state of its own, so each
 * callback depends only on its arguments and the singletons it calls.
 */
package com.bralefen.main.exploretag.classify

import android.content.Context
import android.text.TextUtils

import com.bralefen.advertmanager.AdReportManager
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.JumpUtils
import com.bralefen.video.utils.VideoUtil

object StaggeredListenerImpl : StaggeredFeedPresenter.Listener {
    override fun onFeedClick(
        provider: String?,
        feedCategory: FeedCategory,
        idx: Int,
        position: Int,
        feedInPage: List<BaseFeed>,
        baseFeed: BaseFeed,
        tag: String,
        from: String,
        position1: Int,
        context: Context,
        isBannerClick: Boolean,
        params: GetStaggeredLivesUseCaseParams,
        isRec: Boolean,
        index: String?
    ) {
        // Only BaseFocusFeed items can open the watch screen; any other feed type ends the click
        // here, with no jump and no banner event.
        val feed = baseFeed as? BaseFocusFeed ?: return
        // The label prefixes the caller's from value, so from "hot" gives "squarechannel_hot".
        val source = "squarechannel_$from"
        // Mind the argument order: tag fills openFeedPager's pager parameter and becomes the key
        // for feedInPage, while the source label goes in as its tag and index as laTag.
        openFeedPager(provider, feed, source, tag, position1, feedInPage, context, index)
        // The banner event is counted only after the jump has been requested.
        if (isBannerClick) {
            EventAgentWrapper.onTagBannerItemClick(context)
        }
    }

    override fun onFocusFeedClick(
        context: Context,
        video: BaseFocusFeed,
        rankName: String,
        offset: String,
        videoList: List<BaseFeed>,
        from: String,
        isBannerClick: Boolean
    ) {
        VideoUtil.startVideoWatch(context, video, rankName, offset, videoList, from, true)
    }

    private fun openFeedPager(provider: String?,
                              feed: BaseFocusFeed, tag: String?,
                              pager: String, position: Int,
                              list: List<BaseFeed>?,
                              context: Context, laTag: String?) {
        // The list is stored under the pager key before the jump, so it is already registered when
        // jumpToWatches receives the same key.
        WatchesPagerManager.getInstance().putFeeds(pager, list)
        KotlinHelper.jumpToWatches(provider, laTag, feed, context, tag, pager, position, "channel", -1)
    }

    override fun onCategoryChanged(
        feedCategory: FeedCategory,
        idx: Int,
        target: String,
        offset: Int,
        context: Context
    ) {
        JumpUtils.H5Inner.create(target).start(context)
    }

    override fun onCardClick(data: CardInfo?, position: Int, pageName: String) {
        // Clicks with no card, a negative position, or an empty target or ad_param are dropped
        // without a report.
        if (data == null || position < 0 || TextUtils.isEmpty(data.target) || TextUtils.isEmpty(data.ad_param)) {
            return
        }
        // Logged-out users are reported with a null uid.
        val uid = if (UserUtilsLite.isUserLogin()) UserUtilsLite.getUserId() else null
        AdReportManager.getInstance().reportAdClick(pageName, position, uid, data.ad_param)
    }

    override fun onDispatchChannelClick(info: StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) {

    }
}
