/*
 * A page of items for observers, with more-pages and refresh flags.
 */
package com.bralefen.main.nearby.people

data class PageList<T>(val list: List<T>?, val more: Boolean, val isRefresh: Boolean) {
  val hasList = list != null
}
