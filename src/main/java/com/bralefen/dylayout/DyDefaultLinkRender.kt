/*
 * Looks up a stored link view by uid and returns its bounds, or null when absent.
 */
package com.bralefen.dylayout

import android.graphics.Rect

import java.util.HashMap

class DyDefaultLinkRender {
    private val linkViews = mutableListOf<DefaultLinkView>()
    private val linkViewMaps = HashMap<String, DefaultLinkView>()

    fun getRectForUid(uid: String): Rect? {
        return linkViewMaps[uid]?.boundsView
    }
}
