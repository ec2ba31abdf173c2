/*
 * Holds one description row. create inflates the layout without attaching it, since the
 * RecyclerView attaches it later. bindDesc copies the item's text into the view looked up once at
 * construction.
 */
package com.bralefen.fansgroup.target

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralefen.fansgroup.R

/**
 * 描述文本
 */
class TargetDescViewHolder(view: View) : TargetViewHolder(view) {

    private val descText: TextView = view.findViewById(R.id.desc_text)

    fun bindDesc(desc: FansGroupTargetDesc) {
        descText.text = desc.text
    }

    companion object {

        val layoutId = R.layout.item_fans_group_target_desc

        fun create(parent: ViewGroup): TargetDescViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
            return TargetDescViewHolder(itemView)
        }

    }

}
