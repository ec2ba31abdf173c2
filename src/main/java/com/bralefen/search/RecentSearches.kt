/*
 * Contract for a recent-search list that is loaded, edited and saved.
 */
package com.bralefen.search

interface RecentSearches {
    fun clear()
    fun save()
    fun add(word: String)
    fun remove(word: String)
    fun resume()
    fun getWords(): List<String>
}
