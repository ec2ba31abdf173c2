@file:JvmName("FeedClickKt")

package com.bralefen.main.feed.linear

import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.profile.me.KotlinHelper

/** Opens a card's feed (the original of a forward) from a linear list: its live room, replay, video or detail page. */
fun handleFeedClick(feed: BaseFocusFeed, view: View) {
    KotlinHelper.jumpToFeed("", "", feed.realFeed ?: feed, view.context, "", "", -1, "", -1)
}
