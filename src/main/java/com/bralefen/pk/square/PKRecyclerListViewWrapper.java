/*
 * Adds a floating view to the feed list wrapper that slides out of sight when the list scrolls
 * down and slides back when it scrolls up. The activity supplies the view and an extra offset
 * through bindFloatingView. The scroll listener added in initView then calls hideFloatingView and
 * showFloatingView. These two methods share slideState, so only one slide runs at a time and each
 * direction starts only from its matching end state. Separately, the empty, error and loading
 * states set the view GONE, and the content state sets it VISIBLE.
 */
package com.bralefen.pk.square;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import java.util.List;

public class PKRecyclerListViewWrapper extends RecyclerListViewWrapper<PKSquareDataLoader.PkSquareDataWithCard, List<BaseFocusFeed>> {
    public PKRecyclerListViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PKRecyclerListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until bindFloatingView is called. The state overrides and the scroll listener skip
     * their work while it is null.
     */
    private View floatingView;

    @Override
    protected void initView(Context context) {
        super.initView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero dy has no direction, so it leaves the view where it is. Without a bound
                // view there is nothing to move.
                if (floatingView == null || dy == 0) {
                    return;
                }
                // Negative dy means the list moved toward its top, which brings the view back.
                // Positive dy hides it. Each call is ignored unless slideState is at the matching
                // end state.
                if (dy < 0) {
                    showFloatingView();
                } else {
                    hideFloatingView();
                }
            }
        });
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        if (floatingView != null) {
            floatingView.setVisibility(GONE);
        }
    }

    @Override
    protected void showErrorState() {
        super.showErrorState();
        if (floatingView != null) {
            floatingView.setVisibility(GONE);
        }
    }


    @Override
    protected void showContentState() {
        super.showContentState();
        if (floatingView != null) {
            // Visibility changes here leave translationY and slideState as they are. They only
            // decide whether the view is drawn.
            floatingView.setVisibility(VISIBLE);
        }
    }


    @Override
    public void showLoadingState() {
        super.showLoadingState();
        if (floatingView != null) {
            floatingView.setVisibility(GONE);
        }
    }
    // 0: shown, 1: animating, 2: hidden
    private int slideState;
    /**
     * Extra distance in pixels added to the view's height, so the hidden view travels further than
     * its own height. Set by bindFloatingView.
     */
    private int floatingOffset;

    /**
     * Slides the view down by its height plus floatingOffset over 200 ms; a height of 150 with an
     * offset of 30 moves it 180 pixels. It runs only from state 0, which is also the field's
     * initial value. State becomes 1 while animating and 2 when the animation ends, so scroll
     * events during the slide start no second animation. Requires a bound view, because
     * floatingView is read here without a null check.
     */
    public void hideFloatingView() {
        if(slideState != 0) {
            return;
        }
        slideState = 1;
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(0,floatingView.getHeight() + floatingOffset);
        hideAnimator.setDuration(200);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                floatingView.setTranslationY(value);
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideState = 2;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    /**
     * Reverses hideFloatingView. It runs only from state 2, animates translationY from the hidden
     * distance back to 0 over 500 ms, and returns slideState to 0 when the animation ends.
     */
    public void showFloatingView() {
        if(slideState != 2) {
            return;
        }
        slideState = 1;
        // The hidden distance is recomputed from the current height, so it matches the end point
        // of the hide animation as long as the height has not changed.
        ValueAnimator showAnimator = ValueAnimator.ofFloat(floatingView.getHeight() + floatingOffset, 0);
        showAnimator.setDuration(500);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                floatingView.setTranslationY(value);
            }
        });
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideState = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.start();
    }

    /**
     * Stores the view to slide and its extra offset. Nothing moves until the next non-zero scroll.
     */
    public void bindFloatingView(View floatingView, int floatingOffset) {
        this.floatingView = floatingView;
        this.floatingOffset = floatingOffset;
    }
}
