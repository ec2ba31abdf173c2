package com.bralefen.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.detail.view.ScrollController;

/**
 * The row of the room's viewers at the top of a live: it scrolls sideways, and while a finger is on
 * it the room pager (the scroll controller) doesn't take the touch for a page swipe.
 */
public class HorizontalUserListRecyclerView extends RecyclerView {
    private ScrollController scrollController;

    public HorizontalUserListRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalUserListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalUserListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setScrollController(ScrollController controller) {
        scrollController = controller;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollController != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                scrollController.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                scrollController.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
