/*
 * Carries a nullable Long progress that starts at 0L and changes only when callers assign it.
 */
package com.bralefen.utils.event

class LyricProgressEvent {

    var progress:Long?
    init {
        progress = 0L
    }

    // 歌词内容不做保存
    fun setLyric(lyric: String?) {
    }

}
