// Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout, in the form the app calls it): a working pull-to-refresh view. Its children are the header (a child that is a SwipeTrigger), the
// scrolling target, and an optional footer after it. Pulling the target down while it is at its top drags the header
// in; letting go past the header's height starts a refresh, which tells the header and the OnRefreshListener;
// setRefreshing(false) ends it.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    /** id of a scrolling view inside the target that must also be at its top before a pull starts */
    public static int innerScrollViewId;

    /** decides from outside whether a pull may start now */
    public interface OutRefreshControll {
        boolean canRefresh();
    }

    /** told how far the content is pulled */
    public interface OnScrollOffset {
        void onScrollOffset(int offset);
    }

    private View header, target, footer;
    private OnRefreshListener refreshListener;
    private OutRefreshControll outControl, enabledChecker;
    private OnScrollOffset scrollOffset;
    private boolean refreshing, loadingMore, byUser, refreshEnabled = true, loadMoreEnabled = true;
    private int offset, triggerOffset = -1, swipeStyle;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        header = target = footer = null;
        for (int k = 0; k < getChildCount(); k++) {
            View c = getChildAt(k);
            boolean trigger = c instanceof SwipeTrigger || c instanceof SwipeRefreshTrigger;
            if (target == null && trigger && header == null) header = c;
            else if (target == null) target = c;
            else if (footer == null) footer = c;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int k = 0; k < getChildCount(); k++) {
            View c = getChildAt(k);
            if (c == target) {
                c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            } else {
                measureChild(c, MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        if (target != null) target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
        if (header != null) header.layout(left, top + offset - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top + offset);
        if (footer != null) {
            int bottom = getMeasuredHeight() - getPaddingBottom();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    private int refreshOffset() {
        if (triggerOffset > 0) return triggerOffset;
        return header != null && header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : 1;
    }

    private boolean canPull() {
        if (!refreshEnabled || refreshing || target == null) return false;
        if (outControl != null && !outControl.canRefresh()) return false;
        if (enabledChecker != null && !enabledChecker.canRefresh()) return false;
        if (target.canScrollVertically(-1)) return false;
        View inner = innerScrollViewId != 0 ? target.findViewById(innerScrollViewId) : null;
        return inner == null || !inner.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onPrepare();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onPrepare();
                }
                if (dragging) moveTo(Math.max(0, (int) ((ev.getY() - downY) / 2)), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onRelease();
                    if (offset >= refreshOffset()) {
                        byUser = true;
                        startRefresh();
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(int y, boolean automatic) {
        offset = y;
        if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onMove(y, false, automatic);
        if (scrollOffset != null) scrollOffset.onScrollOffset(y);
        requestLayout();
    }

    private void startRefresh() {
        refreshing = true;
        moveTo(refreshOffset(), !byUser);
        if (header instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) header).onRefresh();
        if (refreshListener != null) refreshListener.onRefresh();
    }

    private void reset() {
        moveTo(0, true);
        if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onReset();
    }

    /** true starts a refresh (the listener is told), false ends it */
    public void setRefreshing(boolean refresh) {
        if (refresh == refreshing) return;
        if (refresh) {
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onPrepare();
            startRefresh();
        } else {
            refreshing = false;
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onComplete();
            reset();
        }
    }

    /** shows the refreshing state without telling the listener */
    public void showRefreshing() {
        if (refreshing) return;
        refreshing = true;
        moveTo(refreshOffset(), true);
        if (header instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) header).onRefresh();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** whether the current refresh was asked for by the user (a pull, or setRefreshByUser(true)) */
    public boolean isRefreshByUser() {
        return byUser;
    }

    /** marks the next refresh as the user's (true) or the program's (false) */
    public void setRefreshByUser(boolean user) {
        byUser = user;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** the outside control asked before each pull */
    public void setOutRefreshControll(OutRefreshControll control) {
        outControl = control;
    }

    public void setRefreshEnabledChecker(OutRefreshControll checker) {
        enabledChecker = checker;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /** the listener told how far the content is pulled */
    public void setOnScrollOffset(OnScrollOffset listener) {
        scrollOffset = listener;
    }

    /** the pull distance in pixels that starts a refresh (the header's height when not above 0) */
    public void setRefreshTriggerOffset(int refreshTriggerOffset) {
        triggerOffset = refreshTriggerOffset;
    }

    /** kept; this stand-in always slides the content below the header */
    public void setSwipeStyle(int style) {
        swipeStyle = style;
    }
}
