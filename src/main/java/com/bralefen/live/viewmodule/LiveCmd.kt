package com.bralefen.live.viewmodule

/**
 * A command the live screen hands its host through [LiveViewModule]: type 0 back to the video
 * picture, 1 show the tips of a command (tipsTitle, tipsSubTitle), 2 the virtual image, 3 a
 * virtual role was picked.
 */
class LiveCmd(@JvmField val type: Int) {
    @JvmField
    var tipsTitle: String? = null

    @JvmField
    var tipsSubTitle: String? = null
}
