/*
 * Gives every item in the chat list the same bottom gap, in pixels, read from a dimension resource
 * or passed in by the caller.
 */
package com.bralefen.push.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kailintv.xiaotuailiao.R;

public class ChatAdapterDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ChatAdapterDecoration(Context context) {
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.en);
    }

    /**
     * The spacing is used as given, in pixels, and the context is not read.
     */
    public ChatAdapterDecoration(Context context, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Super sets all four offsets to zero, so only the bottom gap is added, and the last row
        // gets it too.
        outRect.bottom = this.spacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
    }
}
