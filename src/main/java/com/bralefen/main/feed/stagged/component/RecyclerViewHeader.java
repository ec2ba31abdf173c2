/*
 * Builds a header holding one centred indeterminate spinner, hidden until onRefresh shows it and
 * hidden again by onComplete or onReset. Every SwipeTrigger callback is forwarded to the delegate
 * set with setSwipeTrigger, and onRefresh to the one set with setRefreshTrigger. Either delegate
 * may be left null, and then only the spinner reacts.
 */
package com.bralefen.main.feed.stagged.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

/**
 * The pull-to-refresh header of RecyclerListViewWrapper's SwipeToLoadLayout: a spinner that turns
 * while the list refreshes. A page may hand in its own triggers; each pull event is passed on to
 * them as well.
 */
public class RecyclerViewHeader extends FrameLayout implements SwipeTrigger, SwipeRefreshTrigger {

    private final ProgressBar progress;
    private SwipeTrigger swipeTrigger;
    private SwipeRefreshTrigger refreshTrigger;

    public RecyclerViewHeader(Context context) {
        this(context, null);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp is turned into pixels by the screen density and truncated, so a density of 2.75
        // gives 165 px.
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        // The spinner starts hidden, so it only appears once a refresh actually begins.
        progress.setVisibility(INVISIBLE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setSwipeTrigger(SwipeTrigger trigger) {
        swipeTrigger = trigger;
    }

    public void setRefreshTrigger(SwipeRefreshTrigger trigger) {
        refreshTrigger = trigger;
    }

    @Override
    public void onRefresh() {
        // The spinner is shown before the delegate runs, so it is visible even if no refresh
        // trigger was set.
        progress.setVisibility(VISIBLE);
        if (refreshTrigger != null) {
            refreshTrigger.onRefresh();
        }
    }

    @Override
    public void onPrepare() {
        if (swipeTrigger != null) {
            swipeTrigger.onPrepare();
        }
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        if (swipeTrigger != null) {
            swipeTrigger.onMove(yScrolled, isComplete, automatic);
        }
    }

    @Override
    public void onRelease() {
        if (swipeTrigger != null) {
            swipeTrigger.onRelease();
        }
    }

    @Override
    public void onComplete() {
        // Both completion and reset hide the spinner, so a pull that is dropped before refreshing
        // also leaves it invisible.
        progress.setVisibility(INVISIBLE);
        if (swipeTrigger != null) {
            swipeTrigger.onComplete();
        }
    }

    @Override
    public void onReset() {
        progress.setVisibility(INVISIBLE);
        if (swipeTrigger != null) {
            swipeTrigger.onReset();
        }
    }
}
