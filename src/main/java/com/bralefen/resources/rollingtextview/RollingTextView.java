/*
 * Animates a text change column by column. setText pads the old and new text on the left to one
 * length and asks the strategy for each column's path of characters. A value animator running from
 * 0 to 1 then picks from each path the character at that share of its length. The final frame sets
 * the target text exactly, and a new setText cancels any roll still running.
 */
package com.bralefen.resources.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bralefen.resources.rollingtextview.strategy.Direction;
import com.bralefen.resources.rollingtextview.strategy.Strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * A text whose characters roll to their new values (setText(text, true)): each character steps
 * through the character order (addCharOrder) the way the strategy says, over the animation's
 * duration.
 */
public class RollingTextView extends TextView {
    /**
     * Unique characters in the order they were first added; a path rolls through their positions
     * here.
     */
    private final List<Character> order = new ArrayList<>();
    private Strategy strategy = Strategy.sameDirectionAnimation(Direction.SCROLL_UP);
    private long duration = 750;
    private Interpolator interpolator = new LinearInterpolator();
    private ValueAnimator animator;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextTypeface(Typeface typeface) {
        setTypeface(typeface);
    }

    public void addCharOrder(CharSequence chars) {
        for (int i = 0; i < chars.length(); i++) {
            // Duplicates are skipped, so adding "0123456789" and then "9a" appends only 'a'.
            if (!order.contains(chars.charAt(i))) {
                order.add(chars.charAt(i));
            }
        }
    }

    public void setAnimationDuration(long millis) {
        duration = millis;
    }

    public void setCharStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Shows text, rolling to it from the current text when animate is set. */
    public void setText(CharSequence text, boolean animate) {
        if (animator != null) {
            // Stops the old update listener from writing over the new text.
            animator.cancel();
            animator = null;
        }
        String from = getText() == null ? "" : getText().toString();
        final String to = text == null ? "" : text.toString();
        // No roll when none is asked for, when the text is unchanged, or when the duration is 0 or
        // less.
        if (!animate || from.equals(to) || duration <= 0) {
            setText(to);
            return;
        }
        // Right-aligned, as numbers are: "9" rolling to "10" pads the old text on the left.
        int length = Math.max(from.length(), to.length());
        final List<List<Character>> paths = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Shifts the index into the shorter text right; a negative index means padding. For
            // "9" to "10", column 0 reads ' ' and '1', and column 1 reads '9' and '0'.
            int fi = i - (length - from.length());
            int ti = i - (length - to.length());
            char f = fi >= 0 ? from.charAt(fi) : ' ';
            char t = ti >= 0 ? to.charAt(ti) : ' ';
            paths.add(strategy.path(f, t, order));
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float progress = (float) a.getAnimatedValue();
            StringBuilder sb = new StringBuilder();
            for (List<Character> path : paths) {
                // Each character of a path gets an equal share of the progress. A path of 3 shows
                // index 0 below progress 1/3, then index 1, then index 2; the min keeps progress 1
                // from reading past the end.
                int index = Math.min(path.size() - 1, (int) (progress * path.size()));
                char c = path.get(index);
                // Leading spaces, which are the padding, are left out; spaces after the first
                // shown character stay.
                if (c != ' ' || sb.length() > 0) {
                    sb.append(c);
                }
            }
            // The last frame shows the target text itself rather than the built string.
            setText(progress >= 1f ? to : sb.toString());
        });
        animator.start();
    }
}
