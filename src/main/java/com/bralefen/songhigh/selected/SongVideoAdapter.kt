/*
 * Shows song videos in a feed list, each drawn by a grid card cell. createItemHolder inflates a
 * holder for view type 1 and connects its click callback to the Listener. bindItem fills that
 * holder from the item at the position and skips entries that are not a SongVideo. The holder
 * keeps the last SongVideo it was bound to, so a click reports the item currently on screen.
 */
package com.bralefen.songhigh.selected

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feed.list.formatCountText
import com.bralefen.feeds.grid.FeedGridViewHolder
import com.bralefen.feeds.grid.createFeedGridViewHolder
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.staggeredfeed.applyCityLayout
import com.bralefen.staggeredfeed.applyTextStyle
import com.bralefen.staggeredfeed.sub.feed.ShowConfig
import com.kailintv.xiaotuailiao.R

class SongVideoAdapter(val listener: Listener, loadingClickListener: AdapterLoadingView.Listener, context: Context) : ListAdapter<AbstractSongVideo>(loadingClickListener,context) {

    interface Listener {
        fun onSongVideoClick(view: View, position: Int, songVideo: SongVideo)
    }

    class SongVideoViewHolder(view: ConstraintLayout, onViewClick: (SongVideoViewHolder, View) -> Unit) : FeedViewHolder(view) {

        companion object {
            val layoutId = R.layout.aid
        }

        /**
         * Null until the first bind, and the click callback ignores clicks while it is still null.
         */
        var songVideo: SongVideo? = null
            private set

        /**
         * Builds the grid cell over the inflated layout and sends every click on it to onViewClick
         * with this holder. The corner texts get the default show-config styling once, when the
         * holder is created.
         */
        val feedGridViewHolder: FeedGridViewHolder = createFeedGridViewHolder(view, true) {
            onClick { onViewClick(this@SongVideoViewHolder, it) }
        }.also {
            applyTextStyle(it.rightCornerText, ShowConfig.DEFAULE_SHOWCONFIG)
            applyCityLayout(it.leftCornerTextAbove1, ShowConfig.DEFAULE_SHOWCONFIG)
        }

        fun bind(songVideo: SongVideo) {
            this.songVideo = songVideo
            val videoFeed = songVideo.videoFeed
            val image = videoFeed.image
            val cornerImage = videoFeed.corner_full
            val displayText = videoFeed.displayText
            val recommend = videoFeed.corner_small
            val watches = formatCountText(videoFeed.watches)
            // Sizes that are not numbers fall back to 0: "720" gives 720, and "abc" gives 0.
            val coverWidth = videoFeed.ss_width.toIntOrNull() ?: 0
            val coverHeight = videoFeed.ss_height.toIntOrNull() ?: 0

            feedGridViewHolder.bind(
                FeedGridViewHolder.FeedGridViewModel(
                    cover = image,
                    coverMask = cornerImage,
                    rTopText = videoFeed.rtop,
                    rightCornerText = watches,
                    leftCornerText = displayText,
                    leftCornerImage = recommend,
                    null,
                    null,
                    false,
                    false,
                    width = coverWidth,
                    height = coverHeight
                ), false
            )
        }
    }

    override fun bindItem(holder: FeedViewHolder, position: Int) {
        if (holder is SongVideoViewHolder) {
            // The safe cast skips items of other AbstractSongVideo subtypes, so the holder keeps
            // whatever it was bound to before.
            val item = items[position] as? SongVideo
            if (item != null) {
                holder.bind(item)
            }
        }
    }

    /**
     * Every position reports type 1, so createItemHolder always takes the song-video branch.
     */
    override fun getItemType(position: Int) = 1;

    override fun createItemHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        if (viewType == 1) {
            return SongVideoViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    SongVideoViewHolder.layoutId, parent, false
                ) as ConstraintLayout
            ) { holder, _ ->
                holder.songVideo?.let {
                    // adapterPosition is read when the click happens, so it gives the holder's
                    // current place in the list, not the position it had at bind time.
                    listener.onSongVideoClick(holder.itemView, holder.adapterPosition, it)
                }
            }
        }
        // Fallback for any other view type: a bare view that bindItem never fills.
        return FeedViewHolder(View(parent.context))
    }
}
