package com.bralefen.detail.refactor.livefeature.proom.smallgift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a small-gift view out; at the end the view's alpha is set back to 1, so it shows again the
 * next time it is made visible, and the listener is told.
 */
public class FadeAnimTask {
    private static final long DURATION = 300L;

    public static void fadeOut(final View view, final FadeAnimListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(1f);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    public abstract static class FadeAnimListener {
        public abstract void onAnimationEnd(Animator animation);
    }
}
