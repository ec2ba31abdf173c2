/*
 * Tells DiffUtil how two snapshots of joined items differ, judging every pair only by equals on
 * the items.
 */
package com.bralefen.fansgroup.joined

import androidx.recyclerview.widget.DiffUtil

class JoinedFansGroupDiffCallback(
    oldList: List<JoinedItem>,
    newList: List<JoinedItem>
) : DiffUtil.Callback() {
    private val oldItems: List<JoinedItem> = oldList
    private val newItems: List<JoinedItem> = newList

    /**
     * Sizes are captured once, at construction.
     */
    private val oldSize = oldList.size
    private val newSize = newList.size

    override fun getOldListSize(): Int = oldSize

    override fun getNewListSize(): Int = newSize

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity reuses the contents check, so a changed item counts as removed plus inserted,
        // not updated.
        return areContentsTheSame(oldItemPosition, newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

}
