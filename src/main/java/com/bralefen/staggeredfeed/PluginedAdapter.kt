/*
 * A refresh adapter that passes feed binding and view attach and detach events to every plugin in
 * list order, always after the base adapter has handled them.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.RecyclerListViewWrapper

abstract class PluginedAdapter<H, F> constructor(
        loadingClickListener: AdapterLoadingView.Listener,
        context: Context
) : RecyclerListViewWrapper.RefreshAdapter<H, F>(loadingClickListener, context) {
    /**
     * Empty by default, so every forwarding call does nothing until plugins are assigned.
     */
    var plugins: List<StaggeredFeedPlugin> = emptyList()

    fun bindFeedToPlugins(baseFeed: BaseFeed) {
        plugins.forEach { it.onFeedBound(baseFeed) }
    }

    /**
     * Plugins hear about detachment through onViewRecycled, even though the view is only leaving
     * the window here.
     */
    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        plugins.forEach { it.onViewRecycled(holder) }
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        plugins.forEach { it.onViewAttached(holder) }
    }
}
