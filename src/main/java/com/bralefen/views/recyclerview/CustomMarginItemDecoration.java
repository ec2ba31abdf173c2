package com.bralefen.views.recyclerview;

/**
 * Margins around each item: left, top, right and bottom, in pixels.
 */
public class CustomMarginItemDecoration extends GridItemDecoration {

    public CustomMarginItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
