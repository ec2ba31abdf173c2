package com.bralefen.video.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The controller bar over the top of a playing video: it slides down into place when shown and
 * hides by the controller bars' timer. Once its layout (the subclass's) is in, setupBar sets it up:
 * the bar takes taps, which keep it up, and showInPlace() puts it in place.
 */
public abstract class VideoDetailTopBar extends VideoControllBaseView {

    public VideoDetailTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupBar();
    }

    protected void setupBar() {
        setOnClickListener(this);
        showInPlace();
    }

    /** Shows the bar in place at once and starts its timer again. */
    protected void showInPlace() {
        reset();
        resetHideTimer();
    }

    @Override
    protected ObjectAnimator createShowAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -getHeight(), 0);
        animator.setDuration(300);
        return animator;
    }

    @Override
    public void onClick(View v) {
        resetHideTimer();
    }
}
