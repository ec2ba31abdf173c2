package com.bralefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.detail.view.ScrollController;
import com.bralefen.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The room pager: pages stack top to bottom and an up or down swipe goes to the next or previous
 * one. Swiping works only while it is enabled, not scroll-locked (landscape, a room being left),
 * not in landscape, not linked on the mic and the page is ready. An excluded view the pager lies
 * over (the room's play view) gets the gestures that start on it, and the pager takes one over
 * once it is an up or down swipe, unless the view asked it not to (requestDisallowInterceptTouchEvent,
 * as a dragged sticker does) or it started on the finish page; a swipe that starts on another
 * excluded view (the input bar) is left to that view. An overlay view laid over the pager hands
 * its swipes on to it. A locked page (a p_room's, which has no stream) shows no loading cover; the
 * lock goes with the page.
 */
public class VerticalViewPager extends MyViewPager implements ScrollController {
    private boolean scrollEnabled = true;
    private boolean scrollLocked;
    private boolean locked;
    private boolean landscape;
    private boolean linking;
    private boolean pageReady = true;
    private final List<View> excludedViews = new ArrayList<>();
    private View finishView;
    private boolean gestureExcluded;
    private final Rect hit = new Rect();
    /** The excluded view under the pager that the gesture started on, which gets it until the pager takes it. */
    private View handedTo;
    private boolean paging;
    private boolean disallowed;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, (page, position) -> {
            // cancel the horizontal slide and move the page vertically instead
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                locked = false;
            }
        });
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setLinking(boolean linking) {
        this.linking = linking;
    }

    /** Until the page is ready (its video started), the pager doesn't move. */
    public void setPageReady(boolean ready) {
        pageReady = ready;
    }

    public void addExcludedView(View view) {
        if (view != null && !excludedViews.contains(view)) {
            excludedViews.add(view);
        }
    }

    /** The debug overlay (debug builds) over the pages: it goes into the pager's parent, once. */
    public void addDebugView(View view) {
        if (view != null && view.getParent() == null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(view);
        }
    }

    /** The current page's finish view, whose own swipes are its own; null when gone. */
    public void setFinishView(View view) {
        finishView = view;
    }

    /** A view over the pager whose up and down swipes move the pager. */
    public void setOverlayView(View overlay) {
        if (overlay == null) {
            return;
        }
        overlay.setClickable(true);
        overlay.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                gestureExcluded = startsOnExcluded(event);
            }
            MotionEvent copy = MotionEvent.obtain(event);
            copy.offsetLocation(v.getLeft() - getLeft(), v.getTop() - getTop());
            onTouchEvent(copy);
            copy.recycle();
            return false;
        });
    }

    private boolean canPage() {
        return scrollEnabled && !scrollLocked && !landscape && !linking && pageReady;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        disallowed = disallow;
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handedTo = under(ev);
            paging = false;
            disallowed = false;
            gestureExcluded = false;
        }
        if (handedTo == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (paging) {
            return onTouchEvent(ev);
        }
        boolean swipe = false;
        if (!disallowed && canPage() && (finishView == null || !on(finishView, ev))) {
            swipe = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev);
        }
        // the view gets the gesture until it is a swipe, then its end (a cancel)
        MotionEvent copy = MotionEvent.obtain(ev);
        if (swipe) {
            paging = true;
            copy.setAction(MotionEvent.ACTION_CANCEL);
        }
        copy.offsetLocation(getLeft() - handedTo.getLeft(), getTop() - handedTo.getTop());
        handedTo.dispatchTouchEvent(copy);
        copy.recycle();
        return true;
    }

    /** The shown excluded view under the pager (before it in their parent) where the gesture starts, or null. */
    private View under(MotionEvent ev) {
        if (!(getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (View v : new ArrayList<>(excludedViews)) {
            if (v.getParent() == parent && parent.indexOfChild(v) < parent.indexOfChild(this) && on(v, ev)) {
                return v;
            }
        }
        return null;
    }

    private boolean on(View v, MotionEvent ev) {
        return v.isShown() && v.getGlobalVisibleRect(hit) && hit.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private boolean startsOnExcluded(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        List<View> views = new ArrayList<>(excludedViews);
        if (finishView != null) {
            views.add(finishView);
        }
        for (View v : views) {
            if (v.isShown() && v.getGlobalVisibleRect(hit) && hit.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /** The event with x and y swapped, so the horizontal pager reads a vertical swipe. */
    private MotionEvent swapXY(MotionEvent ev) {
        float w = getWidth();
        float h = getHeight();
        if (w == 0 || h == 0) {
            return ev;
        }
        ev.setLocation((ev.getY() / h) * w, (ev.getX() / w) * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureExcluded = startsOnExcluded(ev);
        }
        if (!canPage() || gestureExcluded) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPage() || gestureExcluded) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
