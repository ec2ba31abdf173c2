/*
 * Shows a divider title row. Its 3dp bottom padding is set once when the holder is created. Each
 * bind hands the feed to the root view only when that view is a LinearDividerTitleView; otherwise
 * the bind changes nothing.
 */
package com.bralefen.staggeredfeed.sub.audio.partyroom

import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.bean.DividerFeed
import com.bralefen.feeds.title.LinearDividerTitleView
import com.bralefen.staggeredfeed.makeFullSpan
import com.bralefen.utils.DisplayUtils

/**
 * 分隔标题
 */
class DividerFeedViewHolder(view: ConstraintLayout,
                            listener: Listener?) :
    PartyRoomViewHolder<DividerFeed>(view) {
    private val rootLayout = view

    init {
        view.setPadding(0, 0, 0, DisplayUtils.dpToPx(3f))
    }

    override fun bindData(item: DividerFeed, position: Int) {
        makeFullSpan(rootLayout)

        if (rootLayout is LinearDividerTitleView) {
            rootLayout.bindFeed(item)
        }
    }

    interface Listener {

    }
}
