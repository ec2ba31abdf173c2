package com.bralefen.main.hotfeedslist

/**
 * The text setters never touch first or second; only direct assignment changes them.
 */
class HotFeedsSetting {
    var first: String = ""
    var second: String = ""

    /** The card settings' texts and button. */
    var title: String = ""
    var content: String = ""
    var buttonText: String = ""
    var buttonUrl: String = ""

    // The value is accepted but not kept.
    fun setFirstText(value: String) {
    }

    // The value is accepted but not kept.
    fun setSecondText(value: String) {
    }
}
