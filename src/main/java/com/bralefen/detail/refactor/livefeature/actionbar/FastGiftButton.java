package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;

/**
 * The one-tap gift button of a room's bottom bar: shows the fast gift's picture, and when the gift's deadline (server
 * seconds) has passed, asks its listener to fetch the next fast gift.
 */
public class FastGiftButton extends FrameLayout {

    public interface FastGiftListener {
        void onRefresh();
    }

    private final ImageView iconView;
    private FastGiftListener listener;
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    };

    public FastGiftButton(Context context) {
        this(context, null);
    }

    public FastGiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setFastGiftListener(FastGiftListener listener) {
        this.listener = listener;
    }

    public void bindGift(FastGift gift) {
        removeCallbacks(expire);
        if (gift == null) {
            return;
        }
        setContentDescription(gift.getTitle());
        if (!TextUtils.isEmpty(gift.getImage())) {
            GlideImageLoader.Companion.getInstance().loadPlain(gift.getImage(), iconView);
        }
        if (gift.getDeadline() > 0) {
            postDelayed(expire, Math.max(0L, gift.getDeadline() * 1000L - System.currentTimeMillis()));
        }
    }

    /** Forgets the gift: no picture, and no refresh pending. */
    public void reset() {
        removeCallbacks(expire);
        iconView.setImageDrawable(null);
        setContentDescription(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(expire);
        super.onDetachedFromWindow();
    }
}
