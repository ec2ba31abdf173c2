package com.bralefen.utils.cache

/** Runs around the reads and writes of an ArrayListCache, on its list. */
interface IListCacheAction<T> {
    fun onPreRead(cachedList: MutableList<T>)

    fun onPostRead(cachedList: MutableList<T>)

    fun onPreWrite(cachedList: MutableList<T>)

    fun onPostWrite(cachedList: MutableList<T>)
}
