/*
 * Lists WishItem rows and builds each one with WishItemViewHolder. Row clicks go straight to the
 * listener given to the constructor.
 */
package com.bralefen.bossclub.wish.my.modify

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class WishItemAdapter(private val listener: Listener) : RecyclerView.Adapter<WishItemViewHolder>() {
    init {
        // Stable ids let RecyclerView track each row across notifyDataSetChanged calls.
        setHasStableIds(true)
    }

    private var items: List<WishItem> = listOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        // The id is derived from giftId's hash, so two items with equal giftId get the same id.
        return items[position].giftId.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: WishItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishItemViewHolder {
        return WishItemViewHolder.create(parent, listener)
    }

    fun setItems(value: List<WishItem>) {
        items = value
        notifyDataSetChanged()
    }

    interface Listener : WishItemViewHolder.Listener
}
