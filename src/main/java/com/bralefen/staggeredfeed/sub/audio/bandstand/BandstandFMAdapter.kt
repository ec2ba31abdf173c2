/*
 * Feeds a RecyclerView with radio items that repeat. A non-empty list reports a fixed item count,
 * and each bind maps the adapter position back onto the real list with a modulo. Label and wave
 * taps both reach the optional listener with the real index and item. Each holder remembers its
 * feed, so attach and detach can report the feed's tjdot to the display statistics manager.
 */
package com.bralefen.staggeredfeed.sub.audio.bandstand

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BandstandItemLiveFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.feeds.R
import com.bralefen.main.statistic2.DisplayStatisticManager
import com.bralefen.main.statistic2.DisplayStatisticRouter
import com.bralefen.utils.LivingLog

/**
 * 电台Adapter
 */
class BandstandFMAdapter(
        private var context: Context,
        private var listener: OnClickFMItemListener?)
    : RecyclerView.Adapter<BandstandFMAdapter.BandstandFMViewHolder>() {

    /**
     * Only refilled in place through replaceList, so this ArrayList instance stays the same for
     * the adapter's lifetime.
     */
    var list: ArrayList<BandstandItemLiveFeed> = ArrayList()
        private set

    /**
     * Copies the given items into list. With the primary constructor alone, the list stays empty
     * and the adapter reports zero items.
     */
    constructor(context: Context,
                list: List<BandstandItemLiveFeed>,
                listener: OnClickFMItemListener?) : this(context, listener) {
        replaceList(list)
    }

    val statisticManager: DisplayStatisticManager = DisplayStatisticRouter.getManager("").apply {
        setSelected(true)
    }

    private fun onLabelClick(position: Int, view: View) {
        listener?.run {
            onItemClick(view, position, list[position])
        }
    }

    private fun onWaveClick(position: Int, view: View) {
        listener?.run {
            onItemClick(view, position, list[position])
        }
    }

    private fun replaceList(list: List<BandstandItemLiveFeed>): Boolean {
        val oldlist = this.list
        oldlist.clear()
        return oldlist.addAll(list)
    }

    /**
     * Returns NEED_LOOP_SIZE rather than list.size so that a short list repeats. An empty list
     * must return 0 because onBindViewHolder takes the position modulo list.size.
     */
    override fun getItemCount(): Int {
        return if (list.isEmpty()) {
            0
        } else {
            NEED_LOOP_SIZE
        }
    }

    class BandstandFMViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var feed: LiveFeed? = null

        val labelView: TextView = itemView.findViewById(R.id.tv_fm_item_label)
        val waveView: ImageView = itemView.findViewById(R.id.iv_fm_wave)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BandstandFMViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bandstand_fm, parent, false)
        return BandstandFMViewHolder(view)
    }

    override fun onBindViewHolder(holder: BandstandFMViewHolder, position: Int) {
        // Folds the looped position onto the data. For example, position 2005 with 3 items gives
        // 2005 % 3 = 1.
        val realPos = position % list.size
        holder.labelView.text = list[realPos].author?.nickname
        holder.feed = list[realPos]
        // Both click lambdas capture realPos, so clicks report the index into list rather than the
        // looped adapter position.
        holder.labelView.setOnClickListener { view -> onLabelClick(realPos, view) }
        holder.waveView.setOnClickListener { view -> onWaveClick(realPos, view) }
    }

    override fun onViewAttachedToWindow(holder: BandstandFMViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders whose feed or tjdot is null send no appear event. The same check guards the
        // disappear event below.
        holder.feed?.tjdot?.let {
            LivingLog.log("BandstandFMAdapter", "---onViewAttachedToWindow---holder:${holder}")
            statisticManager.onViewAppear2(it)
        }
    }

    override fun onViewDetachedFromWindow(holder: BandstandFMViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.feed?.tjdot?.let {
            LivingLog.log("BandstandFMAdapter", "---onViewDetachedFromWindow---holder:${holder}")
            statisticManager.onViewDisappear2(it)
        }
    }

    interface OnClickFMItemListener {
        fun onItemClick(v: View, pos: Int, feed: BandstandItemLiveFeed)
    }


    companion object {

        const val NEED_LOOP_SIZE = 2000

    }
}
