package com.bralefen.live.layout;

import android.graphics.Rect;

/**
 * Told when the rect of a layout's main video on its screen changes (a floating window follows it).
 */
public interface LiveLayoutListener {
    void onLayoutRectChanged(Rect layout);
}
