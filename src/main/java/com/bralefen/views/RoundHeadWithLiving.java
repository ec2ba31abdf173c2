/*
 * Wraps one LivePowerRoundedView at a fixed 36dp, centred in a frame, and forwards a head url and
 * living flag to it; setHeadSize resizes only the inner head, not the frame.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralefen.utils.DisplayUtils;

/**
 * A round head of a room's guest; an anchor who is live gets the pulsing ring around it.
 */
public class RoundHeadWithLiving extends FrameLayout {
    private static final float DEFAULT_HEAD_SIZE_DP = 36f;

    private final LivePowerRoundedView headView;

    public RoundHeadWithLiving(Context context) {
        this(context, null);
    }

    public RoundHeadWithLiving(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundHeadWithLiving(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the head's pulsing ring, which grows past the head's bounds, draw into the frame's
        // spare space.
        setClipChildren(false);
        headView = new LivePowerRoundedView(context);
        int size = DisplayUtils.dpToPx(DEFAULT_HEAD_SIZE_DP);
        addView(headView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setHead(String url, boolean living) {
        // A null author makes the head load url directly.
        headView.setAvatar(null, url);
        headView.setLiving(living);
    }

    /**
     * The head's width and height, in dp.
     */
    public void setHeadSize(float dp) {
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        // Width and height take the same pixel value, keeping the head square and so round.
        params.width = params.height = DisplayUtils.dpToPx(dp);
        headView.setLayoutParams(params);
    }
}
