/*
 * Turns feed data into display models and styles the staggered grid's cells. Banner cards become
 * image or song-rank banner items. Feed items become grid or top-carousel view models, and the
 * ShowConfig picks their texts through getDisplayLocation and getLocationText. applyCityLayout and
 * applyTextStyle then style the TextViews using the same ShowConfig. makeFullSpan stretches a cell
 * across every column of a StaggeredGridLayoutManager.
 */
@file:JvmName("StaggeredFeedAdapterKt")

package com.bralefen.staggeredfeed

import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bralefen.GlobalFunctionsLite
import com.bralefen.feed.list.formatPopularityWithSizes
import com.bralefen.feeds.banner.BannerItem
import com.bralefen.feeds.banner.BannerItemImage
import com.bralefen.feeds.banner.BannerItemSongRank
import com.bralefen.feeds.banner.BaseBannerInfo
import com.bralefen.feeds.banner.SongRank
import com.bralefen.feeds.dispatch.recyclers.TopFeedGridViewHolder
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.main.home.bean.CardSongRank
import com.bralefen.manager.ImageUrlManager
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtilsLite

/**
 * Lets a cell occupy every column. Existing StaggeredGridLayoutManager params are edited in place.
 * Any other params, or none, are replaced by new MATCH_PARENT by WRAP_CONTENT params, so margins
 * held by the old params are not carried over.
 */
fun makeFullSpan(view: View) {
    val layoutParams = view.layoutParams
    val lp = layoutParams as? StaggeredGridLayoutManager.LayoutParams
        ?: StaggeredGridLayoutManager.LayoutParams(
            StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
            StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
        ).apply { view.layoutParams = this }
    // Setting the flag after assigning the params still reaches the view, because the view holds
    // this same object.
    lp.isFullSpan = true
}

/**
 * Keeps card order but drops any card whose type is not 1 or 2, so the result can be shorter than
 * the input. tabKey becomes the page of every item.
 */
fun toBannerItems(cards: List<CardInfo>, tabKey: String?) : List<BannerItem> {
    val items = arrayListOf<BannerItem>()

    cards.forEach { banner ->
        val baseBannerInfo = BaseBannerInfo(
            url = banner.image,
            target = banner.target,
            adParams = banner.ad_param,
            title = banner.title,
            page = tabKey,
            firstSource = banner.firstSource,
            secondSource = banner.secondSource
        )

        // type 1: image banner, type 2: song rank banner
        val baseBannerItem = when {
            banner.type == 1 -> {
                BannerItemImage(baseBannerInfo)
            }

            banner.type == 2 -> {

                // A missing extention or rankList gives an empty rank list instead of dropping the
                // banner. Each null rank field becomes an empty string, and desc fills the song
                // field.
                val songRankList =
                    banner.extention?.rankList?.map { rankItem: CardSongRank ->
                        SongRank(
                            relateid = rankItem.relateid ?: "",
                            uid = rankItem.uid ?: "",
                            song = rankItem.desc ?: "",
                            nickname = rankItem.nickname ?: "",
                            avatar = rankItem.avatar ?: "",

                            )
                    } ?: emptyList()

                BannerItemSongRank(baseBannerInfo, songRankList)
            }

            else -> {
                null
            }
        }
        // Unmatched types evaluate to null above, and skipping null here is what drops them.
        baseBannerItem?.let { items.add(it) }
    }

    return items
}

/**
 * Create FeedGridViewModel from BaseFeedItem and ShowConfig.
 * This function encapsulates the logic for formatting feed item display data.
 *
 * @param forceAuthorName If true, always use authorName as title, even for game feeds with a title
 * @param showConfig Display configuration (CITY_SHOWCONFIG, SCHOOL_SHOWCONFIG, or DEFAULE_SHOWCONFIG)
 * @param hideSize If true, width and height will be set to 0
 * @param spanCount The list's column count, which picks the cover's size
 */
fun createFeedGridViewModel(
    feed: BaseFeedItem,
    forceAuthorName: Boolean = false,
    showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG,
    hideSize: Boolean = false,
    spanCount: Int
): FeedGridViewHolder.FeedGridViewModel {
    // 判断是否为房间
    val isRoom = feed.isPublicRoom || showConfig == ShowConfig.FOCUS_SHOWCONFIG

    // 格式化图片 URL
    val displayImage = ImageUrlManager.formatImageUrl(feed.coverImage, spanCount, hideSize)
    // hideSize is passed to the image formatter as well as zeroing width and height below.
    val displayCornerFull = feed.corner_full
    val displayTopRIcon = feed.rtop

    // 位置/人气数显示逻辑
    val displayLocation = getDisplayLocation(feed, showConfig)

    // 标题显示逻辑
    val displayTitle = if (!forceAuthorName && feed.isGame && feed.title.isNotEmpty()) feed.title else feed.authorName

    // 角标显示逻辑
    val displayCornerImage = feed.cornerImage
    val displayCornerText = feed.cornerText

    // 底部文本显示逻辑
    val displayLocationText = getLocationText(feed, showConfig)

    // 城市配置判断
    val isCity = isCityConfig(showConfig)

    // size显示
    val displayWidth = if (hideSize) 0 else feed.width
    val displayHeight = if (hideSize) 0 else feed.height

    // isRoom is true for a public room, or for any feed under FOCUS_SHOWCONFIG, and it feeds
    // isHideCity. The left title is the game title only when forceAuthorName is false, isGame is
    // true and the title is non-empty; a game whose title is "" falls back to authorName. Under
    // CITY_SHOWCONFIG, leftCornerTextAbove and leftCornerTextAbove1 both carry cornerText, because
    // getLocationText returns it for that config.
    return FeedGridViewHolder.FeedGridViewModel(
        cover = displayImage,
        coverMask = displayCornerFull,
        rTopText = displayTopRIcon,
        rightCornerText = displayLocation,
        leftCornerText = displayTitle,
        leftCornerImage = displayCornerImage,
        leftCornerTextAbove = displayCornerText,
        leftCornerTextAbove1 = displayLocationText,
        isHideCity = isRoom,
        isCity = isCity,
        width = displayWidth,
        height = displayHeight,
    )
}

/**
 * Builds the same fields as createFeedGridViewModel for the top carousel's model, so a change to
 * one should be made in the other.
 */
fun createTopFeedGridViewModel(
        feed: BaseFeedItem,
        forceAuthorName: Boolean = false,
        showConfig: ShowConfig = ShowConfig.DEFAULE_SHOWCONFIG,
        hideSize: Boolean = false,
        spanCount: Int
): TopFeedGridViewHolder.TopFeedGridViewModel {
    // 判断是否为房间
    val isRoom = feed.isPublicRoom || showConfig == ShowConfig.FOCUS_SHOWCONFIG

    // 格式化图片 URL
    val displayImage = ImageUrlManager.formatImageUrl(feed.coverImage, spanCount, hideSize)
    val displayCornerFull = feed.corner_full
    val displayTopRIcon = feed.rtop

    // 位置/人气数显示逻辑
    val displayLocation = getDisplayLocation(feed, showConfig)

    // 标题显示逻辑
    val displayTitle = if (!forceAuthorName && feed.isGame && feed.title.isNotEmpty()) feed.title else feed.authorName

    // 角标显示逻辑
    val displayCornerImage = feed.cornerImage
    val displayCornerText = feed.cornerText

    // 底部文本显示逻辑
    val displayLocationText = getLocationText(feed, showConfig)

    // 城市配置判断
    val isCity = isCityConfig(showConfig)

    // size显示
    val displayWidth = if (hideSize) 0 else feed.width
    val displayHeight = if (hideSize) 0 else feed.height

    // Named arguments make the different argument order harmless; the values match
    // createFeedGridViewModel field for field.
    return TopFeedGridViewHolder.TopFeedGridViewModel(
            cover = displayImage,
            coverMask = displayCornerFull,
            rTopText = displayTopRIcon,
            width = displayWidth,
            height = displayHeight,
            rightCornerText = displayLocation,
            leftCornerText = displayTitle,
            leftCornerImage = displayCornerImage,
            leftCornerTextAbove = displayCornerText,
            leftCornerTextAbove1 = displayLocationText,
            isHideCity = isRoom,
            isCity = isCity
    )
}

/**
 * 判断是否为城市配置
 */
fun isCityConfig(showConfig: ShowConfig): Boolean {
    // Only CITY_SHOWCONFIG counts; SCHOOL_SHOWCONFIG and FOCUS_SHOWCONFIG give false.
    return showConfig == ShowConfig.CITY_SHOWCONFIG
}

/**
 * Apply city-specific layout to TextView.
 * Sets background and margins based on ShowConfig.
 */
fun applyCityLayout(
    view: TextView,
    showConfig: ShowConfig
) {
    // Neither branch resets what the other sets (the background, the start margin, the bottom
    // margin).
    if (showConfig == ShowConfig.CITY_SHOWCONFIG) {
        view.setBackgroundResource(R.drawable.bg_feed_city_label)
        // The cast throws ClassCastException unless the view's layout params are ConstraintLayout
        // params, meaning it sits in a ConstraintLayout.
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        // marginStart is used from API 17 onward; older versions fall back to leftMargin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.marginStart = DisplayUtils.dpToPx(7f)
        } else {
            lp.leftMargin = DisplayUtils.dpToPx(7f)
        }

        // Changes to margins on the existing params only take effect after a new layout pass.
        view.requestLayout()

    } else {
        val lp = view.layoutParams as ConstraintLayout.LayoutParams
        lp.bottomMargin = DisplayUtils.dpToPx(1f)
        view.requestLayout()
    }
}

/**
 * Apply text style to TextView based on ShowConfig.
 * Sets font and size based on configuration type.
 */
@JvmOverloads
fun applyTextStyle(
    view: TextView,
    showConfig: ShowConfig,
    defaultTextSize: Float? = null
) {
    // @JvmOverloads gives Java callers a two-argument form where defaultTextSize is null. City and
    // school keep the view's current typeface; only the default branch switches to the typeface
    // from GlobalFunctionsLite.
    when (showConfig) {
        ShowConfig.CITY_SHOWCONFIG -> {
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 11f
            )
        }

        ShowConfig.SCHOOL_SHOWCONFIG -> {
            // School text is held to one line and cut with a trailing ellipsis.
            view.setLines(1)
            view.ellipsize = TextUtils.TruncateAt.END
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 11f
            )
        }

        else -> {
            view.typeface = GlobalFunctionsLite.getDinCondBlackTypeface()
            // A size given by the caller wins. Otherwise the integer resource feed_heat_text_size
            // is read and applied as sp.
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                (defaultTextSize ?: view.resources.getInteger(R.integer.feed_heat_text_size)
                    .toFloat())
            )
        }
    }
}

fun getLocationText(
    feed: BaseFeedItem,
    showConfig: ShowConfig
): String {
    // Feeds the lower left text. City shows cornerText. Every other config shows location, except
    // that a location exactly equal to the literal below becomes an empty string.
    return when (showConfig) {
        ShowConfig.CITY_SHOWCONFIG -> feed.cornerText
        else -> {
            if ("未知星球".equals(feed.location))
                ""
            else
                feed.location
        }
    }
}

fun getDisplayLocation(feed: BaseFeedItem, showConfig: ShowConfig): CharSequence {
    // Feeds the right corner text. City shows location, and school shows the school name cut by
    // StringUtilsLite.truncate. Every other config, FOCUS_SHOWCONFIG included, shows heatCount
    // formatted by formatPopularityWithSizes.
    return when (showConfig) {
        ShowConfig.CITY_SHOWCONFIG -> {
            feed.location
        }

        ShowConfig.SCHOOL_SHOWCONFIG -> {
            StringUtilsLite.truncate(feed.school, 6, true, false)
        }

        else -> {
            formatPopularityWithSizes(feed.heatCount)
        }
    }
}
