package com.bralefen.feeds

import android.view.View
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFocusFeed

/** A feed's share menu: prepared with the feed, then shown under a view. */
interface ContentShareMenu {
    fun show(view: View)

    /** Returns false when the feed can't be shared. */
    fun shareFeed(
        type: Int,
        feed: BaseFocusFeed,
        uid: String,
        nickName: String,
        auchorBean: AuchorBean,
        isAnchor: Boolean
    ): Boolean
}
