/*
 * Splits the horizontal gap among a grid's columns by each item's column (position modulo
 * spanCount), so every column loses the same width, and adds vertical gaps between rows. The
 * column comes from the position alone, with each item taking one span.
 */
package com.bralefen.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the columns and rows of a grid of spanCount columns; with includeEdge the
 * grid's outer edges get the same gaps.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpace, int verticalSpace, boolean includeEdge) {
        // A span count below 1 becomes 1, so the modulo and divisions never divide by zero.
        this.spanCount = Math.max(1, spanCount);
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With a space of 30 and 3 columns, the lefts are 30, 20, 10 and the rights 10, 20,
            // 30. Each column loses 40, and each gap between columns is 30.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
            outRect.right = (column + 1) * horizontalSpace / spanCount;
            if (position < spanCount) {
                outRect.top = verticalSpace;
            }
            outRect.bottom = verticalSpace;
        } else {
            // With the same numbers, the lefts are 0, 10, 20 and the rights 20, 10, 0. Each column
            // loses 20, and the gaps are still 30.
            outRect.left = column * horizontalSpace / spanCount;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpace;
            }
        }
    }
}
