package com.bralefen.video_render

/**
 * How a widget's picture fills its layout rect: stretched (FULL), cut to fill (CLIP), shown whole
 * (FIT), or fitted by width (LANDSCAPE) or by height (PORTRAIT).
 */
enum class DisplayMode {
    FULL, CLIP, FIT, LANDSCAPE, PORTRAIT
}
