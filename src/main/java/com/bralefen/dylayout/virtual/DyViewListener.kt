/*
 * Receives events DyContext forwards: fps info for a uid, removed view ids, dismissal, colors and
 * source changes.
 */
package com.bralefen.dylayout.virtual

import com.bralefen.live.layout.bean.FpsInfo

interface DyViewListener {
    fun onFpsChanged(uid: String, info: FpsInfo?)

    fun onViewRemoved(dyId: String)

    fun onDismiss()

    fun onColorsChanged(colors: IntArray, points: FloatArray)

    fun onSrcChanged(src: String)
}
