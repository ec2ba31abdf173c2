package com.bralefen.search.manager

import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.search.PreferenceRecentSearches
import com.bralefen.search.RecentSearches

/**
 * The recent search words of a search page, newest first, kept in the preferences under a key:
 * the search page's own key unless save(key) moves them to another.
 */
class RecentSearchManager {
    private var key = KEY_SEARCH
    private var searches: RecentSearches = load(key)

    private fun load(key: String): RecentSearches = PreferenceRecentSearches(key, MAX_NUM).apply { resume() }

    fun add(word: String) {
        searches.add(word)
        searches.save()
    }

    fun removeWord(word: String) {
        searches.remove(word)
        searches.save()
    }

    fun getWords(): List<String>? = searches.getWords()

    /** Drops every word stored under the current key. */
    fun clearAll() = clearKey(key)

    /** Reads the words stored under the current key again. */
    fun load() {
        searches.resume()
    }

    /** Stores the words under the current key. */
    fun save() = save(key)

    /**
     * Keeps the history under key from now on, with the words already there and the current
     * ones, newest first.
     */
    fun save(key: String) {
        if (key == this.key) {
            searches.save()
            return
        }
        val current = searches.getWords()
        this.key = key
        searches = load(key)
        current.asReversed().forEach { searches.add(it) }
        searches.save()
    }

    fun removeKey(key: String) {
        PreferenceManagerLite.removePref(key)
        if (key == this.key) {
            searches.resume()
        }
    }

    fun clearKey(key: String) {
        removeKey(key)
        if (key == this.key) {
            searches.clear()
        }
    }

    companion object {
        private const val KEY_SEARCH = "key_search_recent_words"
        private const val MAX_NUM = 10

        private val shared by lazy { RecentSearchManager() }

        @JvmStatic
        fun getInstance(): RecentSearchManager = shared
    }
}
