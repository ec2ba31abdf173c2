/*
 * Adapts the share module's ContentShareMenu to the feeds module's interface by forwarding: show
 * opens it through show5, and shareFeed passes all but isAnchor to prepareShare and returns its
 * result.
 */
package com.bralefen.feeds

import android.view.View
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.BaseFocusFeed

class ContentShareMenuWrapper (
    private val menu: com.bralefen.share.ContentShareMenu
) : com.bralefen.feeds.ContentShareMenu {


    override fun show(view: View) {
        menu.show5(view)
    }

    override fun shareFeed(
        type: Int,
        feed: BaseFocusFeed,
        uid: String,
        nickName: String,
        auchorBean: AuchorBean,
        isAnchor: Boolean
    ): Boolean {
        return menu.prepareShare(type, feed, uid, nickName, auchorBean)
    }
}
