/*
 * Scrolls a vertical list to its last item whenever items are inserted or the whole data set
 * changes, while the list is following. It starts out following. Following stops or resumes only
 * when a scroll comes to rest: it stays on if the list rests at the bottom and turns off
 * otherwise. The data observer is moved with the adapter in setAdapter, so only the current
 * adapter can drive scrolling.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that follows its newest item: when items are added it scrolls to the last one,
 * unless the user has dragged it away from the bottom; resetAutoScroll() makes it follow again.
 */
public class AutoScrollRecyclerView extends RecyclerView {
    private boolean autoScroll = true;

    /**
     * Reacts only to inserts and full changes; removals, moves and single-item changes never
     * scroll the list.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            scrollToLastIfFollowing();
        }

        @Override
        public void onChanged() {
            scrollToLastIfFollowing();
        }
    };

    public AutoScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false only at the bottom, so resting anywhere
                    // above it stops the following.
                    autoScroll = !canScrollVertically(1);
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unhooks the old adapter first, so its later changes cannot keep scrolling this list.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    public void resetAutoScroll() {
        autoScroll = true;
        scrollToLastIfFollowing();
    }

    private void scrollToLastIfFollowing() {
        Adapter adapter = getAdapter();
        if (autoScroll && adapter != null && adapter.getItemCount() > 0) {
            // Jumps to the last item without animation; an empty list is left alone.
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
