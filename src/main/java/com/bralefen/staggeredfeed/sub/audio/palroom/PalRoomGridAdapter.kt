/*
 * Fills a grid of chat-room items from a list that is set once through the secondary constructor,
 * which also supplies the rank name, cell width and source tags. Each bind first applies the
 * item's type as a mode. Type 20 items turn their placeholder into a "more" button, which reports
 * a click event and navigates to the room list route with the rank name and sources. All other
 * items are bound normally. Item clicks go through a per-holder callback to the public listener
 * together with secondSource. Attach and detach report the holder's tjdot to the display
 * statistics manager.
 */
package com.bralefen.staggeredfeed.sub.audio.palroom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.bean.feed.PalRoomItemLiveFeed
import com.bralefen.feeds.R
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.staggeredfeed.sub.audio.LiveFeedViewHolder
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.LivingLog

/**
 * 聊天室列表
 */
class PalRoomGridAdapter(
    private var context: Context
) : RecyclerView.Adapter<PalRoomGridViewHolder>() {

    /**
     * Only refilled in place by replaceList, so this instance never changes.
     */
    var list: ArrayList<PalRoomItemLiveFeed> = ArrayList()
        private set
    private val subGridMargin = lazy { DisplayUtils.dpToPx(4.5f) }

    private var rankName: String? = ""

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var itemWidth = 0
        private set
    private var firstSource: String? = null
    var secondSource: String? = null
        private set

    /**
     * The only way to set the items, rank name, width and sources. The primary constructor leaves
     * itemWidth at 0 and the list empty.
     */
    constructor(context: Context,
                list: List<PalRoomItemLiveFeed>,
                rank_name: String, itemWidth: Int, firstSource: String?, secondSource: String?
    ) : this(context) {
        replaceList(list)
        this.rankName = rank_name
        this.itemWidth = itemWidth
        this.firstSource = firstSource
        this.secondSource = secondSource
    }

    val statisticManager: DisplayStatisticManager = DisplayStatisticRouter.getManager("").apply {
        setSelected(true)
    }

    /**
     * Optional. While it is null, item taps are dropped.
     */
    var listener: LiveFeedViewHolder.Listener? = null

    private fun onMoreClick(view: View) {
        FinderEventsManager.reportPublicRoomMoreClick("friends_more")

        val postcard = ARouter.getInstance().build("/activity/makefriendsroom")
        postcard.withString("rank_name", rankName)
        postcard.withInt("from_feed", 10)
        postcard.withString("first_source", firstSource)
        // Passed through a string template, so a null secondSource arrives as the text "null".
        postcard.withString("second_source", "$secondSource")
        postcard.navigation()
    }

    private fun replaceList(list: List<PalRoomItemLiveFeed>): Boolean {
        val oldlist = this.list
        oldlist.clear()
        return oldlist.addAll(list)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: PalRoomGridViewHolder, position: Int) {
        holder.applyMode(list[position].palRoomItemtype)
        // type 20 is the "more" entry that opens the full room list
        if (list[position].palRoomItemtype == 20) {
            holder.placeholderView?.setOnClickListener {
                onMoreClick(it)
            }
        } else {
            holder.bindItem(list[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PalRoomGridViewHolder {

        val view = inflater.inflate(R.layout.item_pal_room_grid, parent, false)
        // The width comes from itemWidth. The height comes from the inflated layout's own width
        // divided by 1.1, so 220 px gives 200 px.
        view.layoutParams = ConstraintLayout.LayoutParams(
            itemWidth, (view.layoutParams.width / 1.1f).toInt()
        )
        return PalRoomGridViewHolder(view, object : PalRoomGridViewHolder.Listener {
            override fun onItemClick(view: View, pos: Int, audio: LiveFeed) {
                listener?.run {
                    // Reads list[pos] from the adapter instead of using the audio argument, and
                    // adds secondSource.
                    onItemClick(view, pos, list[pos], secondSource)
                }
            }
        })
    }

    override fun onViewAttachedToWindow(holder: PalRoomGridViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders without a current feed or tjdot send no appear event. The same check guards the
        // disappear event below.
        holder.currentFeed?.tjdot?.let {
            LivingLog.log("PalRoomGridAdapter", "---onViewAttachedToWindow---holder:${holder}")
            statisticManager.onViewAppear2(it)
        }
    }

    override fun onViewDetachedFromWindow(holder: PalRoomGridViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.currentFeed?.tjdot?.let {
            LivingLog.log("PalRoomGridAdapter", "---onViewDetachedFromWindow---holder:${holder}")
            statisticManager.onViewDisappear2(it)
        }
    }
}
