/*
 * Connects the feed modules to the app's navigation, ad reporting and analytics by installing
 * callbacks once at startup. initConfigFeeds fills the feed library's configure blocks, the
 * staggered feed, the tangram and PK helpers, the voice-control check and the linear-feed listener
 * factories. The top-level functions below are the handlers those callbacks call. Opening a live
 * screen takes two steps. First the feed list is stored in WatchesPagerManager under a key, and
 * load-more params in WatchesListLoadMoreManager. Then the watch-list activity is started, so the
 * stored key must match the tag or origin passed with the jump.
 */
@file:JvmName("ConfigFeedsKt")

package com.bralefen.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bralefen.advertmanager.AdReportManager
import com.bralefen.base.BaseApplication
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.DispatchChannelInfo
import com.bralefen.detail.WatchesChannelParams
import com.bralefen.detail.WatchesListActivity
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.feeds.configure
import com.bralefen.feeds.mvvm.LinearDeleteListenerFactory
import com.bralefen.feeds.mvvm.LinearImageListenerFactory
import com.bralefen.feeds.mvvm.LinearLiveListenerFactory
import com.bralefen.feeds.mvvm.LinearReplayListenerFactory
import com.bralefen.feeds.mvvm.LinearTextFactory
import com.bralefen.feeds.mvvm.LinearVideoListenerFactory
import com.bralefen.feeds.mvvm.LinearVoiceFactory
import com.bralefen.feeds.mvvm.LinearVoteFactory
import com.bralefen.feeds.mvvm.LinearWebListenerFactory
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.home.InjectHelper
import com.bralefen.home.classify.StaggeredFeedStatistic
import com.bralefen.home.classify.configureStaggeredFeed
import com.bralefen.hot.tangram.TangramInterface
import com.bralefen.live.WatchesPagerManager
import com.bralefen.live.hard.HardLiveActivity
import com.bralefen.main.feed.linear.impl.getImageImpl
import com.bralefen.main.feed.linear.impl.getLiveListener
import com.bralefen.main.feed.linear.impl.getOriginDeleteImpl
import com.bralefen.main.feed.linear.impl.getReplayImpl
import com.bralefen.main.feed.linear.impl.getTextImpl
import com.bralefen.main.feed.linear.impl.getVideoImpl
import com.bralefen.main.feed.linear.impl.getVoiceImpl
import com.bralefen.main.feed.linear.impl.getVoteImpl
import com.bralefen.main.feed.linear.impl.getWebImpl
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.manager.EventBusManager
import com.bralefen.minisizewatch.MinisizeWatchInfo
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.newimchat.newsyahello.VoiceControls
import com.bralefen.newimchat.newsyahello.configureVoiceControls
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.school.ui.SchoolsActivity
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.StaggeredFeedPresenter
import com.bralefen.staggeredfeed.sub.pk.PKFeedAdapter
import com.bralefen.staggeredfeed.sub.pk.PKInjectHelper
import com.bralefen.staggeredfeed.sub.pk.PkLoadMoreParams
import com.bralefen.staggeredfeed.toFeedItem
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpKt
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.video.utils.VideoUtil
import com.kailintv.xiaotuailiao.R
import org.json.JSONObject

/**
 * Guards initConfigFeeds: once the first call sets it, later calls return at once.
 */
private var configured = false

fun initConfigFeeds() {
    if (configured) return
    // Set before any setup runs, so if a step below throws, a later call will not retry the setup.
    configured = true

    InjectHelper.bindHomeInterface(HomeInterfaceImpl)

    configure {
        configureBanner {
            // Reports an ad click only when the banner has a non-empty title, then sends a JSON
            // event, then opens the link in an in-app H5 page.
            setOnBannerClick { view, data, position ->
                if (!data.title.isNullOrEmpty()) {
                    AdReportManager.getInstance()
                        .reportAdClick(data.linkUrl, position, UserUtilsLite.getUserId(), data.title)
                }
                // JSONObject.put declares a checked JSONException. Catching it lets the jump below
                // still happen if building the event fails.
                try {
                    val json = JSONObject()
                    json.put("first_button_name", data.subtitle)
                    json.put("jump_link", data.imageUrl)
                    json.put("img_url", data.id)
                    json.put("banner_name", data.tag)
                    // rank_num is 1-based: the banner at position 0 is reported as 1.
                    json.put("rank_num", position + 1)
                    FinderEventsManager.reportJsonEvent(json)
                } catch (e: Exception) {

                }
                // A null or empty imageUrl becomes "" so appendSource always gets a string; the
                // link is tagged with the source "Banner".
                val mLink = if (TextUtils.isEmpty(data.imageUrl)) "" else data.imageUrl
                JumpUtils.H5Inner.build(JumpUtils.appendSource(mLink, "Banner", ""))
                    .start(view.context)

            }
        }

        configureFeedGrid {
            onCoverViewUpdate { view ->
                // nothing to update on the cover
            }
            // The not-like option is offered only to logged-in users, checked each time the lambda
            // runs.
            canShowNotLike {
                UserUtilsLite.isLogin()
            }
        }
    }

    // Spacing in pixels from the dimen resource xt; getDimensionPixelOffset truncates fractions.
    val feedSpacing: Int = getFeedSpacing()
    configureStaggeredFeed(
        feedSpacing
    ) {
        setOnFeedClick { context, baseFeed, allLives, statistic, reqParam, isShowLiving ->
            openStaggeredFeed(context, baseFeed, allLives, statistic, reqParam, isShowLiving)
        }
        // A null pageName becomes "" because reportCardAdClick takes a non-null String.
        setOnBannerClick { cardInfo, index, pageName ->
            reportCardAdClick(cardInfo, index, pageName ?: "")
        }
        // Only target and context are used: the target opens as an H5 page whatever the activity
        // type or button name.
        setOnActivityClick { _, activityType, target, buttonName, context ->
            JumpUtils.H5Inner.build(target).start(context)
        }
        setStartSchool { context ->
            context.startActivity(Intent(context, SchoolsActivity::class.java))
        }
        setGotoVideo { context, video, rankName, offset, videoList, from, showVideoNum ->
            VideoUtil.startVideoWatch(context, video, rankName, offset, videoList, from, showVideoNum)
        }

        setOnClickDispatchChannelFeed { clickInfo ->
            onDispatchChannelClick(clickInfo)
        }
        setOnClickTopCarouselFeed { clickInfo ->
            onTopCarouselClick(clickInfo)
        }
    }

    // Fully qualified because a different InjectHelper, from com.bralefen.home, is imported above.
    com.bralefen.hot.tangram.InjectHelper.tangramInterface = object : TangramInterface {
        override fun openFeed(feed: BaseFeed, context: Context) {
            // openFeed gets only a feed and a context, so the source, tag and index arguments are
            // filled with empty strings and -1.
            KotlinHelper.jumpToFeed(
                "",
                "",
                feed,
                context,
                "",
                "", -1, "", -1
            )
        }

        override fun reportAd(adParams: String, tag: String?) {
            // Argument order differs from reportCardAdClick: tag goes first, position is fixed at
            // 0 and adParams goes last.
            AdReportManager.getInstance()
                .reportAdClick(tag, 0, UserUtilsLite.getUserId(), adParams)
        }

        override fun openAction(action: String, context: Context) {
            JumpUtils.H5Inner.build(action).start(context)
        }

        override fun openLive(
            feed: LiveFeed,
            feedList: List<LiveFeed>,
            from: String?,
            tag: String?,
            position: Int,
            context: Context,
            secondSource: String?
        ) {
            // The list is stored under tag, the same tag later passed to jumpToWatchesList, so the
            // watch list can page through these feeds.
            WatchesPagerManager.getInstance().putFeeds(tag, feedList)

            // Finds the tapped feed by relateid. If it is third in feedList, positionInList
            // becomes 2. If it is missing, positionInList keeps whatever value it had.
            val index = feedList.indexOfFirst {
                it.relateid == feed.relateid
            }
            if (index >= 0) {
                feed.positionInList = index
            }

            val extra = Bundle().apply {
                // Always true here, whereas openFeedDetail sets it only for the tag_jingxuan tag.
                putBoolean("key_reveive_invite", true)
            }
            // Kotlin string concatenation turns a null from into "squarechannel_null".
            ActivityJumpKt.jumpToWatchesList(
                context,
                feed,
                "squarechannel_" + from,
                tag,
                position,
                true,
                "channel",
                "",
                extra,
                secondSource,
                "",
                feed.positionInList
            )
        }
    }

    // A tapped seat of a PK channel's row opens its live.
    PKInjectHelper.setFeedListener(object : PKFeedAdapter.Listener {
        // Only LiveFeed items with a non-null context open anything; a null position is passed as
        // -1.
        override fun onFeedClicked(feed: BaseFeed?, context: Context?, from: String?, tag: String?, position: Int?, channel: String?, currentRequestParams: PkLoadMoreParams?) {
            if (feed is LiveFeed && context != null) ActivityJumpUtils.jumpLiveActivity(context, feed, from, tag, position ?: -1, null, false)
        }

        override fun onBannerExposed(banner: BannerItem, item: Int) {
        }
    })

    // Voice is allowed only while neither WatchesListActivity nor HardLiveActivity is showing;
    // otherwise it is disabled with the shown message.
    configureVoiceControls {
        if (!WatchesListActivity.isActivityVisible && !HardLiveActivity.isLiveActive) {
            VoiceControls(true, null)
        } else {
            VoiceControls(false, "直播间内不可发语音哦")
        }
    }

    // Each linear-feed factory gets its click or action implementation as a function reference.
    LinearLiveListenerFactory.register(impl = ::getLiveListener)
    LinearReplayListenerFactory.register(impl = ::getReplayImpl)
    LinearVideoListenerFactory.register(impl = ::getVideoImpl)
    LinearImageListenerFactory.register(impl = ::getImageImpl)
    LinearWebListenerFactory.register(impl = ::getWebImpl)
    LinearDeleteListenerFactory.register(impl = ::getOriginDeleteImpl)
    LinearReplayListenerFactory.register(impl = ::getReplayImpl)
    LinearVoteFactory.register(impl = ::getVoteImpl)
    LinearTextFactory.register(impl = ::getTextImpl)
    LinearVoiceFactory.register(impl = ::getVoiceImpl)
}

/**
 * Builds the jump info for a dispatch-channel click, using the clicked position as the index into
 * liveList, and hands it to startDispatchChannel.
 */
fun onDispatchChannelClick(clickInfo: StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) {
    val ctx = clickInfo.view.context
    val jumpInfo = DispatchChannelInfo(
        clickInfo.channelName,
        clickInfo.channelTitle,
        clickInfo.position,
        from = "squarechannel_" + clickInfo.from,
    )
    jumpInfo.dispatchFeeds = clickInfo.liveList

    startDispatchChannel(
        ctx,
        jumpInfo
    )
}

/**
 * The top carousel carries no channel name or title, so startDispatchChannel gets "" and builds
 * the origin "dispatch_channel_" with a GetLiveParams name of "".
 */
fun onTopCarouselClick(clickInfo: StaggeredFeedPresenter.ClickTopCarouselFeedInfo) {
    val ctx = clickInfo.view.context
    val jumpInfo = DispatchChannelInfo(
        "",
        "",
        clickInfo.position,
        from = "squarechannel_" + clickInfo.from,
    )
    jumpInfo.dispatchFeeds = clickInfo.liveList

    startDispatchChannel(
        ctx,
        jumpInfo
    )
}

/**
 * Exact, case-sensitive comparison.
 */
fun isJingxuanTag(tag: String): Boolean {
    return "tag_jingxuan" == tag
}

/**
 * Live feeds open the watch list; every other focus feed goes to KotlinHelper.jumpToFeed. In both
 * cases the list is first stored under tag.
 */
fun openFeedDetail(
    baseFeed: BaseFocusFeed,
    from: String,
    tag: String,
    index: Int,
    feedList: List<BaseFeed>,
    context: Context,
    source: String?,
    secondSource: String,
    tabPosition: Int
) {
    WatchesPagerManager.getInstance().putFeeds(tag, feedList)

    if (baseFeed is LiveFeed) {
        val subtag = "channel"
        val bundle = Bundle().apply {
            // For example, tag "tag_jingxuan" gives true and any other tag gives false.
            putBoolean("key_reveive_invite", isJingxuanTag(tag))
        }

        ActivityJumpKt.jumpToWatchesList(
            context,
            baseFeed,
            from,
            tag,
            index,
            true,
            subtag,
            "",
            bundle,
            source,
            secondSource,
            baseFeed.positionInList
        )
    } else {
        // This branch passes neither source nor secondSource; the sub-tag "channel" and
        // tabPosition go last.
        KotlinHelper.jumpToFeed(
            "",
            "",
            baseFeed,
            context,
            from,
            tag,
            index,
            "channel", tabPosition
        )
    }
}

/**
 * Does nothing at all, not even the click report, unless the index points inside dispatchFeeds.
 */
fun startDispatchChannel(
    context: Context,
    jumpInfo: DispatchChannelInfo
) {
    // Destructuring binds by component order, not by property name, so the names here depend on
    // DispatchChannelInfo's constructor order; the fourth component is skipped.
    val (channelName, channelTitle, channelIndex, _, requestId, echoAlwaysTop) = jumpInfo
    val list = jumpInfo.dispatchFeeds
    // For example, with three feeds, an index of 3 or -1 skips everything below.
    if ((channelIndex >= 0) && (channelIndex < list.size)) {

        // The clicked item must be a LiveFeed; the as cast throws otherwise.
        val liveFeed = list[channelIndex] as LiveFeed
        val tjdot = liveFeed.tjdot
        // The click is reported with position -1, whatever the channel index.
        reportLiveTabClick(context, -1, channelName, tjdot)

        // This key ties together the stored feed list, the load-more params and the intent origin.
        // A channel named abc gives "dispatch_channel_abc".
        val origin = "dispatch_channel_$channelName"
        val from = jumpInfo.from
        val getLiveParams = GetLiveParams(name = channelName)

        // The whole list is converted and cached in the request params, not only the items from
        // the index onward.
        val feedCaches = list.map { it.toFeedItem() }
        val getStaggeredReqParams = GetStaggeredLivesUseCaseParams(getLiveParams, feedCaches)
        val reqParam = WatchesChannelParams(getStaggeredReqParams, echoAlwaysTop)

        // The live feed's image field is passed as the screen background.
        val bgColor = liveFeed.image
        val watchIntent = WatchesListActivity.WatchIntent()
        watchIntent.setBackground(bgColor).setIndex(channelIndex).setOrigin(origin).setFlag(-1).setFrom(from)
            .setPageUrl("").setFeed(liveFeed).setChannelInfo(jumpInfo)
        val intent = watchIntent.build(context)
            .putExtra("subtag", "channel")
        WatchesListActivity.WatchIntent.setLivingBackFlag(jumpInfo.livingBack, intent)
        WatchesPagerManager.getInstance().putFeeds(origin, list)
        WatchesListLoadMoreManager.putParams(origin, reqParam)
        // Posts a MinisizeWatchInfo with status 0 on the event bus just before the watch list
        // starts.
        val info = MinisizeWatchInfo()
        info.setStatus(0)
        EventBusManager.getInstance().getBus().post(info)

        context.startActivity(intent)
    }
}

/**
 * Sends a live_tab_click event with all values as strings; position -1 is sent as "-1".
 */
fun reportLiveTabClick(
    context: Context?,
    position: Int,
    rankName: String,
    tjdot: String
) {
    val map = HashMap<String, String>()
    map["tag"] = rankName
    map["position"] = position.toString()
    map["tjdot"] = tjdot
    EventAgentWrapper.onEvent(context, "live_tab_click", map)
}

fun openStaggeredFeed(
    context: Context,
    baseFeed: BaseFeed,
    feedList: List<BaseFeed>,
    statistic: StaggeredFeedStatistic,
    getStaggeredLivesUseCaseParams: GetStaggeredLivesUseCaseParams,
    isShowLiving: Boolean
) {
    // Feeds that are not BaseFocusFeed are ignored silently, with no jump, params or report.
    val focusFeed = baseFeed as? BaseFocusFeed ?: return
    val secSource = statistic.firstButtonName
    val tagCategory = statistic.feedCategory
    val index = statistic.positionInPage
    val tag = statistic.tag
    val from = statistic.from
    val tabPosition = statistic.tagPosition
    val isTagBanner = statistic.isTagBanner
    val secondSource = statistic.secondSource


    // firstButtonName becomes the source. The second source falls back to the feed category's
    // title when statistic.secondSource is null or empty.
    openFeedDetail(
        focusFeed,
        "squarechannel_" + from,
        tag,
        index,
        feedList,
        context,
        secSource,
        if (secondSource.isNullOrEmpty()) tagCategory.title else secondSource,
        tabPosition,
    )

    // The load-more params are stored under the same tag that openFeedDetail used for the feed
    // list, after the jump call has been made.
    val reqParam = WatchesChannelParams(getStaggeredLivesUseCaseParams, isShowLiving)
    WatchesListLoadMoreManager.putParams(
        tag = tag,
        params = reqParam
    )
    // Tag banners also log their own click event.
    if (isTagBanner) {
        EventAgentWrapper.onTagBannerItemClick(context)
    }
}

/**
 * Reads resources through the application context, so no Activity is needed.
 */
fun getFeedSpacing(): Int {
    return BaseApplication.getContext()
        .resources.getDimensionPixelOffset(R.dimen.xt)
}

fun reportCardAdClick(
    cardInfo: CardInfo?,
    index: Int,
    pageName: String
) {
    // Nothing is reported for a null card or a negative index.
    if (cardInfo == null || index < 0) return
    // Both the target and ad_param must be non-empty for the click to count.
    val isLegal = !cardInfo.target.isNullOrEmpty()
            && !cardInfo.ad_param.isNullOrEmpty()
    if (!isLegal) return
    // The user id is sent only when logged in; otherwise null is passed.
    AdReportManager.getInstance()
        .reportAdClick(
            pageName,
            index,
            if (UserUtilsLite.isLogin()) UserUtilsLite.getUserId() else null,
            cardInfo.ad_param
        )
}
