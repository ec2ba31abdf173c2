package com.bralefen.picturecreate.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A cell of the picker's grid (a RecyclerView item): a view that shows the PhotoItem bound to it
 * through bindItem(item, showType), showType being the picker's INTENT_SHOW_* mode.
 */
public abstract class RecyclerViewController extends FrameLayout {

    public RecyclerViewController(Context context) {
        super(context);
    }

    public RecyclerViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void bindItem(PhotoItem item, String showType);
}
