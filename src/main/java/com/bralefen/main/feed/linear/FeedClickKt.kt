@file:JvmName("FeedClickKt")

package com.bralefen.main.feed.linear

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bralefen.bean.feed.BaseFocusFeed
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.feeds.image.photobrowse.model.PhotoBrowseInfo
import com.bralefen.main.feed.photobrowse.PhotoBrowseActivity
import com.bralefen.main.feed.photobrowse.PhotoBrowseDialog
import com.bralefen.profile.me.KotlinHelper

/**
 * Opens a card's feed (the original of a forward) from a linear list: a picture feed's photos full-screen, on the
 * tapped picture (the index ImageCoverView tags it with), over the list's screen, or as a screen of their own from
 * elsewhere; any other feed's live room, replay, video or detail page.
 */
fun handleFeedClick(feed: BaseFocusFeed, view: View) {
    val real = feed.realFeed ?: feed
    val pics = (real as? ImageFeed)?.images?.mapNotNull { it?.image }
    if (pics.isNullOrEmpty()) {
        KotlinHelper.jumpToFeed("", "", real, view.context, "", "", -1, "", -1)
    } else if (view.context is Activity) {
        PhotoBrowseDialog.openPhotoBrowse(view.context as Activity, feed, PhotoBrowseInfo.create(pics, ArrayList(), view.tag as? Int ?: 0), null)
    } else {
        view.context.startActivity(Intent(view.context, PhotoBrowseActivity::class.java)
            .putExtra("photo_info", feed).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
