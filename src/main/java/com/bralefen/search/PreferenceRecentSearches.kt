/*
 * Keeps a most-recent-first list of search words in memory, capped at maxNum, and stores it as one
 * comma-joined string under key. Changes from add, remove and clear reach storage only when save
 * is called.
 */
package com.bralefen.search

import com.bralefen.manager.PreferenceManagerLite

class PreferenceRecentSearches(
    private val key: String,
    private val maxNum: Int = 5
) : RecentSearches {
    private var words: List<String> = emptyList()

    override fun clear() {
        words = listOf()
    }

    override fun save() {
        PreferenceManagerLite.putString(
            key,
            words.joinToString(",")
        )
    }

    override fun add(word: String) {
        if (word.isBlank()) return
        // Adding b to [a, b, c] yields [b, a, c].
        words = words.toMutableList().apply {
            remove(word)
            add(0, word)
        }.toList().take(maxNum)
    }

    override fun remove(word: String) {
        words -= word
    }

    override fun resume() {
        words = PreferenceManagerLite.getStringValue(key)
            .takeIf {
                it.isNotEmpty()
            }?.split(",")?.filter {
                it.isNotBlank()
            }?.take(maxNum) ?: emptyList()
    }

    override fun getWords(): List<String> = words
}
