/*
 * Wraps a LinearDividerTitleView as a focus-room list row. create builds that view in code from
 * the parent's context, and bindDivider forwards the divider item's feed to it.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.view.View
import android.view.ViewGroup
import com.bralefen.feeds.title.LinearDividerTitleView

class DividerHolder(private val view: View) : FocusRoomViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): DividerHolder {
            val view = LinearDividerTitleView(parent.context)
            return DividerHolder(view)
        }
    }

    fun bindDivider(dividerFeed : SealedFocusRoomItemFeed.DividerItemFeed) {
        val progress = (view as? LinearDividerTitleView) ?: return
        progress.bindFeed(dividerFeed.feed)
    }

}
