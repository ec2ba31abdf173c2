package com.bralefen.views.emojiedit.hotword

/**
 * The input box that shows the hot words: whether its hot-word list is open in full, and the
 * sending of a hot word that was tapped.
 */
interface OnHotwordListener {
    fun isHotWordsActive(): Boolean

    fun onHotwordSend(text: String)
}
