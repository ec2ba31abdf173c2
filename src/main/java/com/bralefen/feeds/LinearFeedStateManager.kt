package com.bralefen.feeds

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the state of linear feed items whose views are recycled, by adapter position, so a row
 * that scrolls back in is bound with the state it had.
 */
class LinearFeedStateManager {
    private val states = HashMap<Int, LinearFeedState>()

    fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView as? FocusFeedUpdateInterface ?: return
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) {
            states[position] = view.getFeedState()
        }
    }

    fun getState(position: Int): LinearFeedState? = states[position]
}
