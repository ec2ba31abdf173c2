/*
 * Callbacks for load-more start and finish, refresh and load errors.
 */
package com.bralefen.dynamic

interface DynamicLoadListener {
    fun onLoadMoreStart()
    fun onLoadMoreFinish()
    fun onRefresh()
    fun onLoadError()
}
