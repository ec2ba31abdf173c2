package com.bralefen.main.nearby.people

import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFocusFeed

/**
 * A person near the user: who, the live they are in (0 for none), how far, whether online, their
 * latest moments and labels.
 */
data class NearbyPeopleEntity(
    val user: AuchorBean,
    val liveId: Int,
    val distance: String?,
    val onlineText: String?,
    val onlineStatus: Int,
    val feeds: List<BaseFocusFeed>?,
    val labels: List<String>
) {
    /**
     * The moments shown on the card, at most three.
     */
    val renderFeeds: List<RenderFeeds>?
        get() = feeds?.take(3)?.map { RenderFeeds(it) }

    fun showMoments(): Boolean = !feeds.isNullOrEmpty()
}
