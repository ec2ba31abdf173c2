/*
 * Base for player control views that appear with a subclass-supplied animator. canShow and
 * animating gate show(): one call runs the animator, notifies the listener and blocks further
 * shows until reset re-enables them. The timer methods post hideRunnable after 3000 ms, and that
 * runnable calls show().
 */
package com.bralefen.video.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.video.animation.VideoControllerAnimListener;

public abstract class VideoControllBaseView extends VideoPlayBaseView implements View.OnClickListener {

    /**
     * Notified once for each show() that actually starts its animator.
     */
    protected VideoPlayController.ShowListener listener;

    protected abstract ObjectAnimator createShowAnimator();

    public VideoControllBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cleared by show() and set again only by reset, so between resets show() animates at most
     * once.
     */
    protected boolean canShow = true;
    protected boolean animating = false;

    @Override
    protected void initViews() {
        super.initViews();
    }

    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public void cancelHide() {
        removeCallbacks(hideRunnable);
    }

    public void show() {
        if (canShow && !animating) {
            setVisibility(VISIBLE);
            ObjectAnimator animator = createShowAnimator();
            animator.addListener(new VideoControllerAnimListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            animator.start();
            animating = true;
            canShow = false;
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }

    /**
     * Removing first keeps a single pending runnable; scheduleHide skips that step and can leave
     * two queued.
     */
    public void resetHideTimer() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3000);
    }

    public void scheduleHide() {
        postDelayed(hideRunnable, 3000);
    }

    /**
     * Cancels the timer, puts the view back in place at once and opens the gate for the next
     * show().
     */
    protected void reset() {
        removeCallbacks(hideRunnable);
        showImmediately();
        canShow = true;
        animating = false;
    }

    /**
     * A 0 ms animator from 0 to 0 sets translationY to 0 through the animation system rather than
     * directly.
     */
    private void showImmediately() {
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                View.TRANSLATION_Y, 0, 0);
        animator.setDuration(0);
        animator.start();
    }

    public void restartHideTimer() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3000);
    }
}
