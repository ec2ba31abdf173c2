/*
 * Builds a new renderer for each GiftWidget.GiftType, giving the two video types one class that
 * picks its file by extension.
 */
package com.bralefen.video_render.gift

import com.bralefen.video_render.widget.GiftWidget

/**
 * The renderer for each kind of gift animation.
 */
object GiftRenderFactory {
    @JvmStatic
    fun create(type: GiftWidget.GiftType): GiftRenderBase {
        // The when covers every enum value, so a new GiftType needs its own branch here before
        // this compiles.
        return when (type) {
            GiftWidget.GiftType.Gift_PngList -> GiftRenderPNGList()
            GiftWidget.GiftType.Gift_PngGroup -> GiftRenderPNGGroup()
            GiftWidget.GiftType.Gift_VideoWebm -> GiftRenderVideo(".webm")
            GiftWidget.GiftType.Gift_VideoH264 -> GiftRenderVideo(".mp4")
        }
    }
}
