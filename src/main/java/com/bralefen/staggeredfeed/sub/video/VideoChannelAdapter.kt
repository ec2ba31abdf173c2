/*
 * Adapts channel videos to the shared ListAdapter by choosing a view type per item, then building
 * and binding the matching holder. getItemType returns 1 for ChannelVideo. createItemHolder
 * inflates a ChannelVideoViewHolder for type 1 and gives it the listener, and bindItem passes that
 * holder the item at its position.
 */
package com.bralefen.staggeredfeed.sub.video

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter

class VideoChannelAdapter(private val listener: Listener, loadingClickListener: AdapterLoadingView.Listener, context: Context) : ListAdapter<AbstractChannelVideo>(loadingClickListener, context) {

    interface Listener : ChannelVideoViewHolder.Listener

    /**
     * This when has no else branch, so it compiles only while ChannelVideo covers every
     * AbstractChannelVideo subtype; a new subtype needs its own branch here.
     */
    override fun getItemType(pos: Int): Int = when (getItems()[pos]) {
        is ChannelVideo -> 1
    }

    override fun bindItem(holder: FeedViewHolder, pos: Int) {
        (holder as? AbstractChannelVideoViewHolder)?.bind(getItems()[pos])
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any other type gets a bare TextView holder, which bindItem leaves untouched because it
        // is not an AbstractChannelVideoViewHolder.
        return when (viewType) {
            1 -> ChannelVideoViewHolder(inflater.inflate(ChannelVideoViewHolder.layoutId, parent, false) as ConstraintLayout, listener)
            else -> FeedViewHolder(TextView(parent.context))
        }
    }
}
