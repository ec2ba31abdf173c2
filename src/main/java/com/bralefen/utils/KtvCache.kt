/*
 * Process-wide mutable store for the current song, lyrics, song id and lyric progress.
 */
package com.bralefen.utils

import com.bralefen.utils.event.LyricProgressEvent
import org.json.JSONObject

object KtvCache {

    // ktv：当前歌曲、歌词
    var songJson: JSONObject? = null // 歌词请求返回
    var lyricJson: JSONObject? = null // 歌词请求返回
    var currentSongId: String? = null //  songJson中的id
    var lyricProgress: LyricProgressEvent? = null
}
