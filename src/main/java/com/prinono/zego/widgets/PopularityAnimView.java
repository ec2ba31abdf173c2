package com.prinono.zego.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.feed.list.ListUtilsKt;
import com.bralefen.utils.NumberUtils;

/**
 * The room's heat ("人气") badge. Heat updates from the room's messages roll the number from the
 * old value to the new one; the anchor's own badge also shows the room's highest heat.
 */
public class PopularityAnimView extends AppCompatTextView {
    private static final long ROLL_MS = 600L;

    private long currentHeat;
    private long highestHeat;
    private long shownHeat;
    private int watching;
    private long lastUpdate;
    private boolean anchor;
    private ValueAnimator animator;

    public PopularityAnimView(Context context) {
        this(context, null);
    }

    public PopularityAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(0xFFFFFFFF);
        setTextSize(12);
        show(0);
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
        show(shownHeat);
    }

    /** A new heat; a lower highest value than the one known keeps the known one. */
    public void updateHeat(long current, long highest) {
        long from = shownHeat;
        currentHeat = Math.max(0, current);
        highestHeat = Math.max(highestHeat, Math.max(highest, currentHeat));
        if (animator != null) {
            animator.cancel();
        }
        if (from == currentHeat || !isAttachedToWindow()) {
            show(currentHeat);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROLL_MS);
        final long to = currentHeat;
        animator.addUpdateListener(a -> show(from + (long) ((to - from) * (float) a.getAnimatedValue())));
        animator.start();
    }

    /** The room's audience count; shown while the room has no heat yet. */
    public void setWatching(int watching) {
        this.watching = Math.max(0, watching);
        show(shownHeat);
    }

    /** The room's users changed at updateTime: a newer change than the last one shown redraws the badge. */
    public void updatePopularity(long updateTime) {
        if (updateTime <= lastUpdate) {
            return;
        }
        lastUpdate = updateTime;
        show(shownHeat);
    }

    public long getCurrentHeat() {
        return currentHeat;
    }

    public long getHighestHeat() {
        return highestHeat;
    }

    /** Back to no heat, as a new room starts. */
    public void clear() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        currentHeat = 0;
        highestHeat = 0;
        watching = 0;
        show(0);
    }

    private void show(long heat) {
        shownHeat = heat;
        if (heat == 0 && watching > 0) {
            setText(NumberUtils.formatNumber(watching));
        } else if (anchor) {
            setText(ListUtilsKt.formatPopularity(heat) + " / " + NumberUtils.formatNumber(highestHeat));
        } else {
            setText(ListUtilsKt.formatPopularity(heat));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            show(currentHeat);
        }
    }
}
