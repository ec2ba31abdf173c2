package com.bralefen.main.focus;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.DisplayUtils;

/**
 * The gaps of the follow tab's grid: every row keeps 5dp around it, so two lives side by side
 * stand 10dp apart.
 */
public class ExploreFocusItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ExploreFocusItemDecoration(Context context) {
        space = DisplayUtils.dip2px(context, 5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
