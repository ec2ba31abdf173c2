/*
 * Gathers the click and navigation callbacks for the staggered feed and installs them into
 * InjectHelper. Each callback starts as a no-op until its setter replaces it. One
 * StaggeredFeedPresenter.Listener forwards presenter events to whichever callbacks are set when
 * each event fires, and it reshapes feed clicks into a StaggeredFeedStatistic. register() makes
 * that listener the result of InjectHelper's factory and passes along the school-start callback,
 * so the setters should be called first, as configureStaggeredFeed does.
 */
package com.bralefen.home.classify

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.staggeredfeed.FeedCategory
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.staggeredfeed.InjectHelper
import com.bralefen.staggeredfeed.StaggeredFeedListenerFactory
import com.bralefen.staggeredfeed.StaggeredFeedPresenter

class StaggeredFeedConfiger(contentViewMarginBottom : Int) {

    /**
     * Every callback defaults to an empty lambda, so an event with no setter is ignored rather
     * than failing.
     */
    private var mStartSchool : (Context) -> Unit = {}
    private var mOnFeedClick : (Context, BaseFeed, List<BaseFeed>, StaggeredFeedStatistic, GetStaggeredLivesUseCaseParams, Boolean) -> Unit =
        {_: Context, _: BaseFeed, _: List<BaseFeed>, _: StaggeredFeedStatistic, _: GetStaggeredLivesUseCaseParams, _: Boolean ->}
    private var mOnBannerClick : (CardInfo?, Int, String) -> Unit = {_, _, _ ->}
    private var mOnActivityClick : (FeedCategory, Int, String, Int, Context) -> Unit =
        {_: FeedCategory, _: Int, _: String, _: Int, _: Context ->}
    private var mGotoVideo : (Context, BaseFocusFeed, String, String, List<BaseFeed>, String, Boolean) -> Unit =
        {_: Context, _: BaseFocusFeed, _: String, _: String, _: List<BaseFeed>, _: String, _: Boolean ->}
    private var mOnClickDispatchChannelFeed : (StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) -> Unit =
        {_ : StaggeredFeedPresenter.ClickDispatchChannelFeedInfo ->}
    private var mOnClickTopCarouselFeed : (StaggeredFeedPresenter.ClickTopCarouselFeedInfo) -> Unit =
        {_ : StaggeredFeedPresenter.ClickTopCarouselFeedInfo ->}

    /**
     * The overrides read the m-prefixed properties when they are invoked, not when the object is
     * built, so setters called after register() still change what the listener does.
     */
    private val listener : StaggeredFeedPresenter.Listener =
        object : StaggeredFeedPresenter.Listener {
            override fun onCategoryChanged(
                feedCategory: FeedCategory,
                categoryPosition: Int,
                target: String,
                changePath: Int,
                context: Context
            ) {
                mOnActivityClick(feedCategory, categoryPosition, target, changePath, context)
            }

            override fun onFeedClick(
                first_button_name: String?,
                feedCategory: FeedCategory,
                categoryPosition: Int,
                position: Int,
                feedInPage: List<BaseFeed>,
                feed: BaseFeed,
                tag: String,
                from: String,
                mTagposition: Int,
                context: Context,
                isHotQuickBar: Boolean,
                params: GetStaggeredLivesUseCaseParams,
                isOutLivingClick: Boolean,
                secondSource: String?
            ) {
                // The loose click arguments are folded into one StaggeredFeedStatistic:
                // mTagposition becomes tagPosition and isHotQuickBar becomes isTagBanner. The feed
                // itself, the page list, params and the out-living flag are passed separately.
                mOnFeedClick(
                    context,
                    feed,
                    feedInPage,
                    StaggeredFeedStatistic(
                        firstButtonName = first_button_name,
                        feedCategory = feedCategory,
                        categoryPosition = categoryPosition,
                        positionInPage = position,
                        tag = tag,
                        from = from,
                        tagPosition = mTagposition,
                        isTagBanner = isHotQuickBar,
                        secondSource = secondSource
                    ),
                    params,
                    isOutLivingClick
                )
            }

            override fun onDispatchChannelClick(clickInfo : StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) {
                // Forwards clickInfo to the callback stored by setOnClickDispatchChannelFeed.
                mOnClickDispatchChannelFeed?.let {
                    it.invoke(clickInfo)
                }
            }

            override fun onFocusFeedClick(
                context: Context,
                video: BaseFocusFeed,
                rankName: String,
                offset: String,
                videoList: List<BaseFeed>,
                from: String,
                isOutLivingClick: Boolean
            ) {
                mGotoVideo(context, video, rankName, offset, videoList, from, isOutLivingClick)
            }

            override fun onCardClick(info: CardInfo?, categoryPosition: Int, pageName: String) {
                mOnBannerClick(info, categoryPosition, pageName)
            }
        }

    // Installs the configured listener and school-start callback into InjectHelper.
    fun register() {
        // The factory ignores the context and returns the same listener instance on every call, so
        // all feeds created afterwards share one set of callbacks. A later register() replaces the
        // factory.
        InjectHelper.listenerFactory = object : StaggeredFeedListenerFactory {
            override fun createListener(context: Context): StaggeredFeedPresenter.Listener {
                return listener
            }
        }
        // Passes the current mStartSchool value, so a later setStartSchool does not reach
        // InjectHelper unless register() is called again.
        InjectHelper.setContextCallback(mStartSchool)
    }

    fun setStartSchool(startSchool : (Context) -> Unit) {
        mStartSchool = startSchool
    }

    fun setOnFeedClick(
        onFeedClick : (Context, BaseFeed,
                 List<BaseFeed>, StaggeredFeedStatistic,
                 GetStaggeredLivesUseCaseParams, Boolean) -> Unit
    ) {
        mOnFeedClick = onFeedClick
    }

    /**
     * A nullable String third parameter still fits the stored type, because a function that takes
     * String? can take any String.
     */
    fun setOnBannerClick(onBannerClick : (CardInfo?, Int, String?) -> Unit) {
        mOnBannerClick = onBannerClick
    }

    fun setOnActivityClick(onActivityClick : (FeedCategory, Int, String, Int, Context) -> Unit) {
        mOnActivityClick = onActivityClick
    }

    /**
     * The nullable list parameter is accepted for the same reason, and onFocusFeedClick passes its
     * non-null videoList through.
     */
    fun setGotoVideo(gotoVideo : (Context, BaseFocusFeed, String, String, List<BaseFeed>?, String, Boolean) -> Unit) {
        mGotoVideo = gotoVideo
    }

    fun setOnClickDispatchChannelFeed(onClickDispatchChannelFeed : (StaggeredFeedPresenter.ClickDispatchChannelFeedInfo) -> Unit) {
        mOnClickDispatchChannelFeed = onClickDispatchChannelFeed
    }

    fun setOnClickTopCarouselFeed(onClickDispatchChannelFeed : (StaggeredFeedPresenter.ClickTopCarouselFeedInfo) -> Unit) {
        mOnClickTopCarouselFeed = onClickDispatchChannelFeed
    }
}
