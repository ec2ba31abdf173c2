/*
 * Rebuilds a list after the item at position is marked not-liked, matching items by the integer
 * keys NotLikeHelper supplies. applyNewList fills that slot with the first same-key item from a
 * fresh list, removing it there, or drops the slot when none matches. removeMatchedCopy instead
 * moves a same-key item from past the visible area into the slot. Both work on copies of
 * originList.
 */
package com.bralefen.home.notlike

class NotLikeHandler<T>(
    private val originList: List<T>,
    private val position: Int,
    private val lastVisiblePosition: Int,
    private val helper: NotLikeHelper<T>,
    private val gap: Int
) {

    interface NotLikeHelper<T> {
        fun keyOf(item: T): Int
        fun keyAt(index: Int): Int
    }

    private val anchorKey = helper.keyAt(position)

    private fun findSameKeyIndex(): Int {
        // Scans backwards and stops above lastVisiblePosition + gap, so the last matching index
        // wins. For example, size 20, last visible 5 and gap 3 check indices 19 down to 9.
        for (index in originList.size - 1 downTo lastVisiblePosition + gap + 1) {
            if (helper.keyAt(index) == anchorKey) {
                return index
            }
        }
        return -1
    }

    fun getPosition(): Int {
        return position
    }

    fun getHelper(): NotLikeHelper<T> {
        return helper
    }

    fun applyNewList(newList: MutableList<T>): List<T> {
        val matchIndex = newList.indexOfFirst {
            getHelper().keyOf(it) == anchorKey
        }

        val result = originList.toMutableList()
        if (matchIndex > -1) {
            result[getPosition()] = newList.removeAt(matchIndex)
        } else {
            result.removeAt(getPosition())
        }

        return result
    }

    /**
     * 移除目标候选项
     */
    fun removeMatchedCopy(): List<T>? {
        val findSameKeyIndex = findSameKeyIndex()

        return if (findSameKeyIndex > -1) {
            val result = originList.toMutableList()
            result[getPosition()] = result[findSameKeyIndex]
            result.removeAt(findSameKeyIndex)

            result
        } else {
            null
        }
    }
}
