/*
 * Gives DiffUtil a comparison of two HotItem lists using equals. Because item identity is the same
 * as content equality, an item whose contents changed is reported as removed and inserted, not as
 * changed.
 */
package com.bralefen.home.channels.hot.headline

import androidx.recyclerview.widget.DiffUtil
import com.bralefen.home.channels.hot.HotItem

/**
 * 使用 DiffUtil 更新列表
 */
class FeedsDiffCallback(private val oldList: List<HotItem>,
                        private val newList: List<HotItem>) : DiffUtil.Callback() {
    /**
     * Identity is delegated to content equality.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areContentsTheSame(oldItemPosition, newItemPosition)
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
