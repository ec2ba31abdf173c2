/*
 * Grid holder variant for a popular-party layout that exposes two extra views and hides the
 * left-corner text after the base binding. Its Builder reuses the shared AbstractBuilder callbacks
 * and wraps them in an Action that is passed to the base constructor.
 */
package com.bralefen.feeds.grid

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.feeds.R

class PopularPartyFeedGridViewHolder private constructor(view: ConstraintLayout, showNotLike: Boolean, overlayColor: Int?, showBottom: Boolean, action: FeedGridViewHolder.Action) : FeedGridViewHolder(view, showNotLike, overlayColor, showBottom, action) {

    val labelView: TextView = view.findViewById(R.id.tv_label_fixed_item)
    val gridItemView: View = view.findViewById(R.id.view_popularparty_grid_item)

    override fun bind(data: FeedGridViewModel, animate: Boolean) {
        super.bind(data, animate)
        // This runs after super.bind, so it overrides whatever visibility the base binding set.
        leftCornerTextAbove.visibility = View.GONE
    }

    class Builder(private val view: ConstraintLayout, private val showNotLike: Boolean = false, private val overlayColor: Int? = null, private val showBottom: Boolean = true) : FeedGridViewHolder.AbstractBuilder() {

        fun build(): PopularPartyFeedGridViewHolder {
            return PopularPartyFeedGridViewHolder(view, showNotLike, overlayColor, showBottom, object : FeedGridViewHolder.Action {
                // Each Action method reads the builder's property when it is called and falls back
                // to the DefaultBuilder default when that property is null.
                override fun onCoverViewUpdate(view: View) = (onCoverViewUpdate ?: FeedGridViewHolder.DefaultBuilder.defaultOnCoverViewUpdate).invoke(view)

                override fun canShowNotLike(view: View) = (canShowNotLike ?: FeedGridViewHolder.DefaultBuilder.defaultCanShowNotLike).invoke(view)

                override fun onNotLikeClicked(view: View) = (onNotLikeClicked ?: FeedGridViewHolder.DefaultBuilder.defaultOnNotLikeClick).invoke(view)

                override fun onClick(view: View) = (onClick ?: FeedGridViewHolder.DefaultBuilder.defaultOnClick).invoke(view)
            })
        }
    }
}
