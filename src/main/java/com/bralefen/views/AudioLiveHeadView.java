package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.DisplayUtils;

/**
 * The anchor's head in an audio live: the avatar in the middle of the room, with a ring that pulses
 * while the anchor speaks (startAnimation / stopAnimation). With the cover not shown the head is
 * hidden.
 */
public class AudioLiveHeadView extends FrameLayout {
    private static final float HEAD_SIZE_DP = 80f;
    private static final float PULSE_SCALE = 1.3f;

    private final LivePowerRoundedView headView;

    public AudioLiveHeadView(Context context) {
        this(context, null);
    }

    public AudioLiveHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioLiveHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        headView = new LivePowerRoundedView(context);
        int size = DisplayUtils.dpToPx(HEAD_SIZE_DP);
        addView(headView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setAuchorBean(AuchorBean bean) {
        headView.setAvatar(bean, null);
    }

    public void setCoverShown(boolean shown) {
        headView.setVisibility(shown ? VISIBLE : GONE);
    }

    public void startAnimation() {
        headView.setLivingEffect(true, PULSE_SCALE);
    }

    public void stopAnimation() {
        headView.setLivingEffect(false, PULSE_SCALE);
    }
}
