package com.bralefen.main.exploretag.latest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row of the latest list that holds a wall of tags; the list tells it when it scrolls down.
 */
public class TagWallLayout extends FrameLayout {
    public TagWallLayout(Context context) {
        super(context);
    }

    public TagWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list scrolled down while this row was attached: the tags redraw at their new place. */
    public void onListScrolled() {
        invalidate();
    }
}
