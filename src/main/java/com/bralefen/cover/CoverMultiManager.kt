package com.bralefen.cover

import com.bralefen.manager.PreferenceManagerLite

/**
 * The covers the launcher may show. requestNewCover hands it each fetched list; the list saved
 * under "cover_list" is read back after a restart.
 */
class CoverMultiManager {

    fun updateCovers(items: List<CoverMultiItem>) {
        covers = items
    }

    /**
     * The first cover whose time window holds nowMillis, or null.
     */
    fun getCurrentCover(nowMillis: Long): CoverMultiItem? {
        val list = covers ?: CoverMultiItem.parse(PreferenceManagerLite.getStringValue("cover_list")).also { covers = it }
        return list.firstOrNull { it.isCurrent(nowMillis) }
    }

    companion object {
        private var covers: List<CoverMultiItem>? = null
    }
}
