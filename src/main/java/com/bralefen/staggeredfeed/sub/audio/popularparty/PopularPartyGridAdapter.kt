/*
 * Shows a fixed list of feeds as square grid cells and reports each party cell's appearance to a
 * display statistics manager. The feed's type picks the holder: 1 inflates the party grid layout,
 * 40 builds an ActivityFeedView, and any other type gets an empty TextView holder. The secondary
 * constructor copies the list and sets the cell size and the names handed to each party holder;
 * the primary one leaves those at their defaults. Attach and detach callbacks read the feed's
 * tjdot from the holder to pair appear and disappear events.
 */
package com.bralefen.staggeredfeed.sub.audio.popularparty

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.ActivityInfo
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.PopularPartyItemLiveFeed
import com.bralefen.feeds.R
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.staggeredfeed.sub.audio.LiveFeedViewHolder
import com.bralefen.staggeredfeed.sub.audio.PopularPartyFeedViewHolder
import com.bralefen.staggeredfeed.sub.audio.activityfeed.ActivityFeedView
import com.bralefen.staggeredfeed.sub.audio.activityfeed.ActivityFeedViewHolder
import com.bralefen.utils.LivingLog

class PopularPartyGridAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    val feeds = ArrayList<BaseFeed>()

    private var itemWidth: Int? = 0
    private var rankName: String = ""
    private var firstButtonName: String? = ""
    private var title: String? = ""
    var listener: LiveFeedViewHolder.Listener? = null

    constructor(context: Context, list: List<BaseFeed>, itemWidth: Int, rank_name: String, firstButtonName: String?, title: String?) : this(context) {
        replaceFeeds(list)
        this.itemWidth = itemWidth
        rankName = rank_name
        this.firstButtonName = firstButtonName
        this.title = title
    }

    /**
     * Copies the given feeds into this adapter's own list, so later changes to the caller's list
     * do not reach it.
     */
    private fun replaceFeeds(feeds: List<BaseFeed>): Boolean {
        this.feeds.clear()
        return this.feeds.addAll(feeds)
    }

    val statisticManager: DisplayStatisticManager =
        DisplayStatisticRouter.getManager("").also {
            it.setSelected(true)
        }


    override fun getItemCount(): Int {
        return feeds.size
    }

    override fun getItemViewType(position: Int): Int {
        val feed = feeds[position]
        return feed.type
    }

    /**
     * Only a PopularPartyFeedViewHolder yields a tjdot; any other holder gives null and produces
     * no statistics event.
     */
    fun getFeedTjdot(holder: RecyclerView.ViewHolder?): String? {
        return (holder as? PopularPartyFeedViewHolder)?.feed?.tjdot
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val feed = feeds[position]
        // A feed is bound only when its class matches the holder built for its type; any other
        // pairing is left unbound.
        if (feed is PopularPartyItemLiveFeed) {
            (holder as? PopularPartyFeedViewHolder)?.bind(feed)
        } else if (feed is ActivityInfo) {
            (holder as? ActivityFeedViewHolder)?.let {
                it.bindActivityInfo(feed)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Width and height both use itemWidth, so every cell is square; null falls back to 0.
        val layoutParams = ConstraintLayout.LayoutParams(itemWidth ?: 0, itemWidth ?: 0)
        return when (viewType) {
            1 -> {
                inflater.inflate(R.layout.item_popular_party_grid, parent, false).apply {
                    layoutParams?.let {
                        this.layoutParams = it
                    }
                }.let {
                    PopularPartyFeedViewHolder(it as ConstraintLayout, listener, rankName, firstButtonName, title)
                }
            }
            // activity feed
            40 -> {
                ActivityFeedView(context).apply {
                    this.layoutParams = layoutParams
                }.let { view ->
                    ActivityFeedViewHolder(view)
                }
            }
            else -> {
                // Unknown types still get a holder, so creation does not fail, but
                // onBindViewHolder binds nothing to it.
                FeedViewHolder(TextView(parent.context))
            }
        }

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val tjdot = getFeedTjdot(holder)
        if (tjdot != null) {
            LivingLog.log(LOGTAG,"---onViewAttachedToWindow---holder:$holder")
            statisticManager.onViewAppear2(tjdot)
        }
    }

    /**
     * Uses the same tjdot lookup as attach, so a cell's disappear event matches its earlier appear
     * event.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val tjdot = getFeedTjdot(holder)
        if (tjdot != null) {
            LivingLog.log(LOGTAG,"---onViewDetachedFromWindow---holder:$holder")
            statisticManager.onViewDisappear2(tjdot)
        }
    }

    companion object {
        const val LOGTAG = "PopularPartyGridAdapter"
    }
}
