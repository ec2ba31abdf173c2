package com.bralefen.detail.refactor.livefeature.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bumptech.glide.Glide;

/**
 * Shows a big gift's effect picture over the room for a while, then hides and asks its wrapper for
 * the next big gift (LoadNextBigGiftListener). While the room is not active it shows nothing and
 * hands straight on.
 */
public class BigGiftView extends FrameLayout {

    /** How long one big gift's picture stays. */
    private static final long SHOW_MS = 3000;

    public interface LoadNextBigGiftListener {
        void onLoadNextBigGift();
    }

    private final ImageView imageView;
    private LoadNextBigGiftListener loadNextListener;
    private AnimCaptureCallback animCaptureCallback;
    private boolean activeState = true;
    private String giftId;
    private long amount;
    private final Runnable finish = this::finishGift;

    public BigGiftView(Context context) {
        this(context, null);
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadNextListener(LoadNextBigGiftListener listener) {
        this.loadNextListener = listener;
    }

    public void setAnimCaptureCallback(AnimCaptureCallback callback) {
        this.animCaptureCallback = callback;
    }

    public void setActiveState(boolean active) {
        this.activeState = active;
        if (!active) {
            clearGift();
        }
    }

    /** Plays the gift's picture (amount of gift giftId); the next gift is asked for when it ends. */
    public void playAnim(String animPicUrl, String giftId, long amount) {
        removeCallbacks(finish);
        this.giftId = giftId;
        this.amount = amount;
        if (!activeState || TextUtils.isEmpty(animPicUrl)) {
            post(finish);
            return;
        }
        setVisibility(VISIBLE);
        Glide.with(getContext()).load(animPicUrl).into(imageView);
        postDelayed(finish, SHOW_MS);
    }

    private void finishGift() {
        imageView.setImageDrawable(null);
        setVisibility(INVISIBLE);
        giftId = null;
        amount = 0;
        if (loadNextListener != null) {
            loadNextListener.onLoadNextBigGift();
        }
    }

    /** Stops the gift shown, without asking for the next. */
    public void clearGift() {
        removeCallbacks(finish);
        imageView.setImageDrawable(null);
        giftId = null;
        amount = 0;
    }

    public void reset() {
        clearGift();
        setVisibility(INVISIBLE);
    }

    public void release() {
        reset();
        loadNextListener = null;
        animCaptureCallback = null;
    }
}
