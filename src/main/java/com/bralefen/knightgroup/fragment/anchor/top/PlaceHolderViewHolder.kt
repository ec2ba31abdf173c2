/*
 * Inflates the placeholder item layout and shows the slot's number. bind acts only on PlaceHolder
 * anchors.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.knightgroup.R

class PlaceHolderViewHolder(itemView: View) : SealedAnchorViewHolder(itemView) {

    companion object {
        val layoutRes: Int = R.layout.item_anchor_place_holder

        fun create(parent: ViewGroup): PlaceHolderViewHolder {
            return PlaceHolderViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
        }
    }

    private val indexText: TextView = itemView.findViewById(R.id.index_text)

    override fun bind(anchor: SealedAnchor) {
        (anchor as? PlaceHolder)?.let {
            indexText.text = it.index.toString()
        }
    }

}
