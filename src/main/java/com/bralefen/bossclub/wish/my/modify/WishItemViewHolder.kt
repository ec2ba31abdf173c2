/*
 * Shows one WishItem as a row with its icon, loaded through Glide, its desc text and a selected
 * state taken from item.selected. The holder keeps the last bound item, so a row click reports
 * that item and the clicked view to the listener.
 */
package com.bralefen.bossclub.wish.my.modify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.engine.glide.GlideImageLoader
import com.bralefen.bossclub.R

class WishItemViewHolder(val listener: Listener, view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Stays null until bind runs, so a click before the first bind is ignored.
     */
    private var item: WishItem? = null
    private val icon: ImageView = view.findViewById(R.id.icon)
    private val name: TextView = view.findViewById(R.id.name)

    companion object {
        fun create(parent: ViewGroup, listener: Listener): WishItemViewHolder {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wish, parent, false)
            return WishItemViewHolder(listener, view)
        }
    }

    init {
        itemView.setOnClickListener {
            this.item?.run {
                listener.onItemClick(this, it)
            }
        }
    }

    fun bind(item: WishItem) {
        this.item = item
        GlideImageLoader.getInstance().loadImage(item.icon, icon)
        name.text = item.desc
        itemView.isSelected = item.selected
    }

    interface Listener {
        fun onItemClick(item: WishItem, view: View)
    }
}
