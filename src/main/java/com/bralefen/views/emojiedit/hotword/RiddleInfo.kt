package com.bralefen.views.emojiedit.hotword

/**
 * The riddle on offer in a room, as the hot-word list returns it: its icon, shown in place of the
 * hot-word icon of the input bar.
 */
class RiddleInfo {
    var icon: String? = null
}
