/*
 * Shows the room's chat as a vertical list whose top edge fades and which follows appended lines.
 * followObserver, which setAdapter moves onto each new adapter, scrolls to the last item in two
 * cases: the list is locked, or auto-scroll is on, no finger is down (touching, kept by
 * trackTouch), the insert reaches the end of the list and the line before it was in view. Locked,
 * the list also refuses touch scrolling.
 */
package com.bralefen.views.gradual;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The room's chat list: newest line at the bottom, the top edge fading out. With auto-scroll on,
 * lines added while the list shows its bottom keep it at the bottom, unless the user is touching
 * it; locked, it stays at its newest line and does not scroll under the finger.
 */
public class GradualRecycleView extends RecyclerView {
    private boolean touching;
    private boolean locked;
    private boolean autoScrollEnabled;

    private final AdapterDataObserver followObserver = new AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Adapter<?> adapter = getAdapter();
            if (adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            if (locked || (autoScrollEnabled && !touching && positionStart + itemCount >= adapter.getItemCount()
                    && wasAtBottom(positionStart))) {
                scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    };

    public GradualRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public GradualRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradualRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength((int) (24 * context.getResources().getDisplayMetrics().density));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Zero so only the top edge fades; the newest line at the bottom stays sharp.
        return 0f;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter<?> old = getAdapter();
        // Unregistering first stops a replaced adapter from still driving this list's scrolling.
        if (old != null) {
            old.unregisterAdapterDataObserver(followObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(followObserver);
        }
    }

    private boolean wasAtBottom(int firstNew) {
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return true;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        // The layout still reflects the list before the insert; NO_POSITION (nothing laid out yet)
        // counts as being at the bottom.
        return last == NO_POSITION || last >= firstNew - 1;
    }

    /** The newest line is in view (the list can't scroll further down). */
    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    public boolean isTouching() {
        return touching;
    }

    public void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        Adapter<?> adapter = getAdapter();
        if (locked && adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackTouch(e);
        // Touch state is tracked before the locked check, so auto-scroll pauses even on a locked
        // list; locked, the event is refused and the list never scrolls under the finger.
        return !locked && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackTouch(e);
        return !locked && super.onTouchEvent(e);
    }

    private void trackTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
    }
}
