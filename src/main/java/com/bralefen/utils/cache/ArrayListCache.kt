/*
 * Holds one mutable list and runs every registered action around reads through getList and writes
 * through replaceAll. Each hook receives the live backing list, so an action can reorder it in
 * place. getItems returns that same list without running any hook.
 */
package com.bralefen.utils.cache

class ArrayListCache<T> {

    private var items: ArrayList<T> = ArrayList()
    private val actions: ArrayList<IListCacheAction<T>> = ArrayList()

    /**
     * Each action is registered at most once, and this is returned so registrations can be
     * chained.
     */
    fun addAction(action: IListCacheAction<T>): ArrayListCache<T> {
        if (!actions.contains(action)) {
            actions.add(action)
        }

        actions.contains(action)

        return this
    }

    /* 通知写前回调 */
    private fun notifyPreWrite() {
        for (action in actions) {
            action?.onPreWrite(items)
        }
    }

    /* 通知写后回调 */
    private fun notifyPostWrite() {
        for (action in actions) {
            action?.onPostWrite(items)
        }
    }

    /* 通知读前回调 */
    private fun notifyPreRead() {
        for (action in actions) {
            action?.onPreRead(items)
        }
    }

    /* 通知已读回调 */
    private fun notifyPostRead() {
        for (action in actions) {
            action?.onPostRead(items)
        }
    }

    /** Operations  **/

    /*** Read ***/

    fun getList(): MutableList<T> {
        notifyPreRead()
        // result is the backing list itself, not a copy, so post-read reordering shows in the
        // returned value and callers can change the cache directly.
        val result = items
        notifyPostRead()
        return result
    }


    fun getItems(): ArrayList<T> {
        return items
    }

    /*** Write ***/

    fun replaceAll(list: List<T>) {

        notifyPreWrite()

        items.clear()
        items.addAll(list)

        notifyPostWrite()
    }
}
