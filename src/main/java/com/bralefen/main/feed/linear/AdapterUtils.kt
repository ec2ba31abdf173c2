package com.bralefen.main.feed.linear

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.feeds.FeedsAdapterUtils
import com.bralefen.feeds.LinearFeedListener
import com.bralefen.feeds.LinearFeedListenerWrapper
import com.bralefen.feeds.LinearFeedState
import com.bralefen.feeds.LinearShowConfig
import com.bralefen.main.feed.FeedViewHolder

/**
 * The linear feed lists' adapter steps (view type, holder, binding) for lists that hand one
 * LinearFeedListener to every card; the work is FeedsAdapterUtils'.
 */
object AdapterUtils {

    @JvmStatic
    fun getViewType(feed: BaseFeed): Int = FeedsAdapterUtils.resolveViewType(feed)

    @JvmStatic
    fun getItemViewType(feed: BaseFeed): Int = getViewType(feed)

    /** A card of the view type, with the listener on it; an empty holder for a type without a card. */
    @JvmStatic
    fun onCreateDataViewHolder(context: Context, parent: ViewGroup?, viewType: Int, listener: LinearFeedListener?): FeedViewHolder {
        val wrapper = listener?.let {
            LinearFeedListenerWrapper(it, it, it, it, it, it, it, it, it, it)
        }
        val group = parent ?: return FeedViewHolder(View(context))
        return FeedsAdapterUtils.createViewHolder(context, group, viewType, wrapper) ?: FeedViewHolder(View(context))
    }

    @JvmStatic
    fun bindDataViewHolder(feed: BaseFeed, holder: FeedViewHolder?, position: Int, state: LinearFeedState?, config: LinearShowConfig?): Boolean {
        return holder != null && FeedsAdapterUtils.bindFeed(feed, holder, position, state, config)
    }

    /** bindDataViewHolder for a list that keeps no position on its cards. */
    @JvmStatic
    fun onBindDataViewHolder(feed: BaseFeed, holder: FeedViewHolder?, state: LinearFeedState?, config: LinearShowConfig?): Boolean {
        return bindDataViewHolder(feed, holder, holder?.adapterPosition ?: -1, state, config)
    }
}
