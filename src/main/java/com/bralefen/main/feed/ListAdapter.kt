/*
 * Holds an adapter's rows in a read-only list and maps the refresh wrapper's data hooks onto it:
 * footer data is appended with a range-insert notice, while header data replaces the whole list
 * with a full change notice.
 */
package com.bralefen.main.feed

import android.content.Context

abstract class ListAdapter<T>(
    loadingClickListener: AdapterLoadingView.Listener,
    context: Context
) : RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>>(loadingClickListener, context) {
    var items: List<T> = emptyList()
        /**
         * The JvmName renames move the property accessors off getItems and setItems, which would
         * otherwise clash on the JVM with the explicit functions below.
         */
        @JvmName("itemList") get
        @JvmName("itemList") set

    fun getItems(): List<T> = items

    override fun getDataCount() = items.size

    override fun getItemCount(): Int {
        // With no items the adapter shows no rows at all; otherwise the base class decides the
        // count.
        return if (items.isEmpty()) 0 else super.getItemCount()
    }

    override fun appendFooterData(data: List<T>?) = appendItems(data)

    override fun prependHeaderData(data: List<T>?) = replaceItems(data)

    open fun appendItems(data: List<T>?) {
        if (data == null) return

        val oldSize = items.size
        // += builds a new list instead of changing the old one; with 10 items and 5 new ones, rows
        // 10 to 14 are announced as inserted.
        items += data
        notifyItemRangeInserted(oldSize, data.size)
    }

    open fun replaceItems(data: List<T>?) {
        if (data == null) return

        items = data
        notifyDataSetChanged()
    }

    // just set items, do NOT notify data change from adapter
    fun assignItems(list: List<T>) {
        items = list
    }

    fun setItems(list: List<T>) {
        // Like assignItems, this sets the list without notifying, so the caller must notify the
        // adapter.
        items = list
    }
}
