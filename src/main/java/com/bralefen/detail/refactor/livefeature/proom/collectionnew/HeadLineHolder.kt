/*
 * Holder that shows a headline item in a HeadLineView created from the parent's context.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.view.View
import android.view.ViewGroup
import com.bralefen.home.channels.hot.headline.HeadLineView

class HeadLineHolder(val view: View) : FocusRoomViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): HeadLineHolder {
            return HeadLineHolder(HeadLineView(parent.context))
        }
    }

    fun bind(headLineFeed: SealedFocusRoomItemFeed.HeadLineItemFeed) {
        // Nothing is bound when the feed has no data or the view is not a HeadLineView.
        headLineFeed.feed.getData()?.let {
            (view as? HeadLineView)?.bindData(it)
        }
    }
}
