/*
 * Keeps a cached list ordered by the given comparator: it sorts the list in place after each read
 * and before each write, and does nothing on the other two hooks.
 */
package com.bralefen.utils.cache

class SortPriorityAction<T>(private val comparator: Comparator<T>) : IListCacheAction<T> {

    override fun onPreRead(cachedList: MutableList<T>) {

    }

    override fun onPostRead(cachedList: MutableList<T>) {
        sortList(cachedList)
    }

    override fun onPreWrite(cachedList: MutableList<T>) {
        sortList(cachedList)
    }

    override fun onPostWrite(cachedList: MutableList<T>) {

    }

    fun sortList(cachedList: MutableList<T>) {
        // sortedWith makes a stable sorted copy; clearing and refilling the same list keeps the
        // caller's reference valid.
        val sortedList = cachedList.sortedWith(comparator).toList()
        cachedList.clear()
        cachedList.addAll(sortedList)
    }
}
