/*
 * Wraps a FeedGridViewHolder together with the title TextView from the same layout. The Builder
 * keeps the grid builder's init block, and build() creates the inner holder and looks up the
 * title. Binding hands the grid data to the inner holder, then sets the title's text and
 * visibility.
 */
package com.bralefen.feeds.grid

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.R

class FeedGridViewHolderWithTitle private constructor(val gridHolder: FeedGridViewHolder, private val titleView: TextView, private val withTitle: Boolean) {

    fun bindViewModelWithTitle(viewModel: FeedGridViewHolder.FeedGridViewModel, sequence: CharSequence?) {
        gridHolder.bind(viewModel, false)
        if (sequence != null && sequence.isNotEmpty()) {
            titleView.text = sequence
            titleView.visibility = View.VISIBLE
        } else {
            // When there is no title text, withTitle chooses between an empty title that stays
            // VISIBLE and keeps its space, or a GONE title that takes none.
            if (withTitle) {
                titleView.text = ""
                titleView.visibility = View.VISIBLE
            } else {
                titleView.visibility = View.GONE
            }
        }
    }

    class Builder(private val view: ConstraintLayout, private val withTitle: Boolean) {

        private var initializer: (FeedGridViewHolder.Builder.() -> Unit)? = null

        fun setInitializer(feedGridViewHolder: FeedGridViewHolder.Builder.() -> Unit) {
            initializer = feedGridViewHolder
        }

        fun build(): FeedGridViewHolderWithTitle {
            // setInitializer must be called before build(), because the !! throws when no
            // initializer is stored.
            val gridHolder = FeedGridViewHolder.Builder(view, false, null).apply(initializer!!).build()
            val titleView = view.findViewById<TextView>(R.id.title_text)
            return FeedGridViewHolderWithTitle(gridHolder, titleView, withTitle)
        }
    }
}
