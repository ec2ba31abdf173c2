/*
 * A view holder that shows an activity cover. Clicks go to the listener set in bind, together with
 * the holder's current adapter position.
 */
package com.bralefen.staggeredfeed

import android.view.View
import com.bralefen.feed.stagged.StaggeredActivityView

class StaggeredActivityViewHolder(private val staggeredActivityView: StaggeredActivityView)
    : AbstractStaggeredViewHolder(staggeredActivityView) {

    private var listener: StaggeredActivityListener? = null

    init {
        staggeredActivityView.setOnClickListener { v -> dispatchClick(this, v) }
    }

    private fun dispatchClick(holder: StaggeredActivityViewHolder, view: View) {
        // The click is ignored if bind has not been called or refresh has cleared the listener.
        // The position can be RecyclerView.NO_POSITION (-1).
        holder.listener?.onItemClick(view, holder.adapterPosition)
    }

    override fun refresh() {
        // Dropping the listener keeps a recycled holder from firing a stale callback.
        listener = null
    }

    fun bind(activityItem: ActivityItem, listener: StaggeredActivityListener) {
        this.listener = listener
        staggeredActivityView.loadCover(activityItem.coverUrl)
    }

    interface StaggeredActivityListener {
        fun onItemClick(view: View, position: Int)
    }
}
