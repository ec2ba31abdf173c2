/*
 * Hot-feed view holder that pushes a HotHeadLine's headlines into its HeadLineView; bind silently
 * skips any other item type, and reset is delegated.
 */
package com.bralefen.home.channels.hot

import com.bralefen.home.channels.hot.headline.HeadLineView

class HotHeadLineViewHolder(private val headLineView: HeadLineView) : HotViewHolder(headLineView) {

    override fun bind(position: Int, item: HotItem) {
        if (item !is HotHeadLine) {
            return
        }
        headLineView.bindHeadLines(item.headLines)
    }

    fun reset(){
        headLineView.reset()
    }

    var exposed = false
}
