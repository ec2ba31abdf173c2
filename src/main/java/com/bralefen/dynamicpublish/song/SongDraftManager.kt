/*
 * Keeps an in-memory list of song drafts and persists it as JSON in preferences under a single
 * key. loadDrafts replaces the list with the stored one, sorted by timeStamp with the oldest
 * first. addItem appends a draft and trims the list to the newest entries, findItem looks a draft
 * up by pubId, and storeDrafts writes the list back. Call loadDrafts first, or earlier stored
 * drafts are not seen.
 */
package com.bralefen.dynamicpublish.song

import android.text.TextUtils
import com.engine.utils.JSONUtils
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.utils.LivingLog

object SongDraftManager {

    private var songDraftList = mutableListOf<SongDraftItem>()

    fun addItem(item: SongDraftItem) {
        songDraftList.add(item)
        val size = songDraftList.size
        // keep only the most recent drafts
        if (size >= 30) {
            // Trims from the front, which holds the oldest drafts once loadDrafts has sorted them;
            // with 31 items, subList(1, 31) keeps the last 30.
            songDraftList = songDraftList.subList(size - 30, size)
        }
        LivingLog.d("SongDraftManager", "add item $item ,songDraftList:$songDraftList")
    }

    /**
     * Returns the first draft with that pubId, or null if none matches; any later duplicates are
     * never returned.
     */
    fun findItem(pubId: String): SongDraftItem? {
        val item = songDraftList.find { it.pubId == pubId }
        LivingLog.d("SongDraftManager", " isSongDraft pubId:$pubId,item:$item")
        return item
    }

    fun loadDrafts() {
        val jsonStr = PreferenceManagerLite.getStringValue("song_draft_preference_key")
        if (TextUtils.isEmpty(jsonStr)) {
            return
        }
        val list = JSONUtils.parseList(Array<SongDraftItem>::class.java, jsonStr)
        list?.let {
            if (it.size > 1) {
                it.sortWith(Comparator { o1, o2 ->
                    o1.timeStamp.compareTo(o2.timeStamp)
                })
            }
            songDraftList = it
        }
        LivingLog.d("SongDraftManager", "load $songDraftList")
    }

    fun storeDrafts() {
        LivingLog.d("SongDraftManager", "store songDraftList:$songDraftList")
        // An empty list is not written, so whatever was stored before stays in place.
        if (songDraftList.isNotEmpty()) {
            PreferenceManagerLite.putString("song_draft_preference_key", JSONUtils.toJson(songDraftList))
        }
    }

}
