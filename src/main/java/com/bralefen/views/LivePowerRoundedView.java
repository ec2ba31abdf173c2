/*
 * Stacks a ring under a circular avatar, both filling one frame; while living, an endless animator
 * scales the ring from 1 to a factor and fades it out. The flag and the factor stay in fields so
 * that reattaching to a window restarts the pulse that detaching stopped.
 */
package com.bralefen.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

/**
 * A round avatar that shows that its user is live: a ring around it pulses, growing to a given
 * scale and back, while the user is living.
 */
public class LivePowerRoundedView extends FrameLayout {
    /**
     * How far the ring grows by default, e.g. a 36dp avatar's ring reaches about 41.4dp across at
     * the end of each cycle.
     */
    public static final float DEFAULT_POWER_SCALE = 1.15f;
    private static final long POWER_DURATION_MS = 1000L;

    private final View ringView;
    private final CircleImageView avatarView;
    private ObjectAnimator powerAnimator;
    private boolean living;
    private float powerScale = DEFAULT_POWER_SCALE;

    public LivePowerRoundedView(Context context) {
        this(context, null);
    }

    public LivePowerRoundedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePowerRoundedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scaled ring draws past the frame's bounds; with clipping left on it would be cut at
        // the avatar's edge.
        setClipChildren(false);
        ringView = new View(context);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(DisplayUtils.dpToPx(1.5f), Color.parseColor("#FF3D7E"));
        ringView.setBackground(ring);
        ringView.setVisibility(GONE);
        // Added first, so the avatar drawn later covers the ring's centre and only the part that
        // has grown beyond it shows.
        addView(ringView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        avatarView = new CircleImageView(context);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The author's avatar when an author is given, else url.
     */
    public void setAvatar(AuchorBean author, String url) {
        // An author with a non-empty avatar wins; a null author or an empty avatar falls back to
        // url, which may itself be empty.
        String avatar = author != null && !TextUtils.isEmpty(author.avatar) ? author.avatar : url;
        GlideImageLoader.Companion.getInstance().loadDefault(avatar, avatarView);
    }

    public void setLiving(boolean living) {
        // Resets the stored factor to the default as well.
        setLivingEffect(living, DEFAULT_POWER_SCALE);
    }

    /**
     * Living: the ring shows and pulses up to maxScale; not living: it stops and hides.
     */
    public void setLivingEffect(boolean living, float maxScale) {
        this.living = living;
        this.powerScale = maxScale;
        stopPower();
        if (!living) {
            ringView.setVisibility(GONE);
            return;
        }
        ringView.setVisibility(VISIBLE);
        powerAnimator = ObjectAnimator.ofPropertyValuesHolder(ringView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, maxScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, maxScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        powerAnimator.setDuration(POWER_DURATION_MS);
        // Each cycle restarts from scale 1 and full opacity and lasts one second, repeating until
        // stopPower cancels it.
        powerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        powerAnimator.start();
    }

    public boolean isLiving() {
        return living;
    }

    private void stopPower() {
        if (powerAnimator != null) {
            powerAnimator.cancel();
            powerAnimator = null;
        }
        // cancel leaves the ring at whatever scale and alpha it had reached, so they are put back
        // to rest values.
        ringView.setScaleX(1f);
        ringView.setScaleY(1f);
        ringView.setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPower();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only rebuilds when living and nothing is running, e.g. after onDetachedFromWindow
        // cleared the animator.
        if (living && powerAnimator == null) {
            setLivingEffect(true, powerScale);
        }
    }
}
