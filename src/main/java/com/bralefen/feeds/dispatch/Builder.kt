/*
 * Builds a DispatchChannelFeedViewHolder whose Action forwards feed clicks and page changes to the
 * callbacks set on this Builder. When no callback is set, it falls back to the companion's no-op
 * defaults.
 */
package com.bralefen.feeds.dispatch

import android.view.View
import com.bralefen.feeds.dispatch.recyclers.DispatchItem

class Builder(private val view: View) {

    companion object {
        /**
         * These default handlers do nothing, and their setters are private, so they can be
         * replaced only from inside Builder.
         */
        var defaultOnClickDispatchFeed: (View, DispatchItem.DispatchFeed, Int) -> Unit = { view, dispatchFeed, position -> }
            private set
        var defaultOnItemShow: (Int, Int, DispatchItem) -> Unit = { i: Int, position: Int, dispatchItem: DispatchItem -> }
            private set
    }

    /**
     * 预留的点击回调
     */
    private var onClickDispatchFeed: ((View, DispatchItem.DispatchFeed, Int) -> Unit)? = null

    /**
     * 视图的切换回调
     */
    private var onItemShow: ((Int, Int, DispatchItem) -> Unit)? = null


    fun build(): DispatchChannelFeedViewHolder {
        return DispatchChannelFeedViewHolder(view, object : DispatchChannelFeedViewHolder.Action {
            override fun onFeedClick(view: View, dispatchFeed: DispatchItem.DispatchFeed, position: Int) {
                // The listener is looked up on each event, so a callback set after build still
                // reaches the view holder.
                val listener = onClickDispatchFeed ?: defaultOnClickDispatchFeed
                listener(view, dispatchFeed, position)
            }

            override fun onPageChanged(i: Int, i1: Int, item: DispatchItem) {
                val listener = onItemShow ?: defaultOnItemShow
                listener(i, i1, item)
            }
        })
    }

    /**
     * A later call replaces the earlier callback, since there is one slot per event.
     */
    fun setOnClickDispatchFeed(onClickDispatchFeed: (View, DispatchItem.DispatchFeed, Int) -> Unit) {
        this.onClickDispatchFeed = onClickDispatchFeed
    }

    fun setOnItemShow(onItemShow: (Int, Int, DispatchItem) -> Unit) {
        this.onItemShow = onItemShow
    }

}
