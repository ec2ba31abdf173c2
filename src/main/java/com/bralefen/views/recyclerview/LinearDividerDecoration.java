package com.bralefen.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap under each item of a vertical list, through which the list's background shows as a
 * divider.
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    public LinearDividerDecoration() {
        this(8);
    }

    public LinearDividerDecoration(int gap) {
        this.gap = gap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, gap);
    }
}
