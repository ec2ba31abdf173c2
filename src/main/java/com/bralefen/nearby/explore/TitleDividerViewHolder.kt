/*
 * Shows one title divider row in the nearby explore list: create inflates item_title_divider
 * without attaching it to the parent, and bind copies the item's text into the title TextView each
 * time the row is bound.
 */
package com.bralefen.nearby.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.nearby.live.R

class TitleDividerViewHolder(view: View) : SealedNearbyExploreViewHolder(view) {
    private val titleText: TextView = view.findViewById(R.id.title_text)

    fun bind(titleDivider: SealedNearbyExploreItem.TitleDivider) {
        titleText.text = titleDivider.getText()
    }

    companion object {
        fun create(parent: ViewGroup): TitleDividerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_title_divider, parent, false)
            return TitleDividerViewHolder(view)
        }
    }
}
