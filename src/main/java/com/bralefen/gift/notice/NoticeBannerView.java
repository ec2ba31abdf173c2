/*
 * Base of the room's notice banners, driven by a consumer that calls accepts and then
 * startAnimation for one notice at a time. startAnimation marks the banner busy, fills it through
 * bind and plays an enter-hold-exit animator set. When the set ends, the banner is marked idle and
 * hidden, and the consumer's listener moves on to the next notice. clear cancels the set at any
 * point. Subclasses narrow the notices they take through acceptsType and may extend bind.
 */
package com.bralefen.gift.notice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.gift.schedule.AnimViewInterface;
import com.bralefen.gift.schedule.AnimViewStatus;
import com.bralefen.utils.DisplayUtils;
import com.engine.glide.GlideImageLoader;

/**
 * A room notice banner: it slides in from the right, stays a while and slides out to the left,
 * one notice at a time as the room's notice queue hands them on. Each kind of banner takes the
 * notice types it shows (accepts) and may draw its line its own way (bind).
 */
public abstract class NoticeBannerView extends FrameLayout implements AnimViewInterface<Notice> {
    /**
     * Each notice stays on screen for SLIDE_MILLIS + SHOW_MILLIS + SLIDE_MILLIS, that is 500 +
     * 4000 + 500 = 5000 ms.
     */
    static final long SLIDE_MILLIS = 500;
    static final long SHOW_MILLIS = 4000;

    public final LinearLayout contentLayout;
    protected final ImageView iconView;
    protected final TextView textView;
    public Notice notice;
    /**
     * The consumer reads this: while any banner is CONSUMEING, no notice is handed out.
     */
    private AnimViewStatus status = AnimViewStatus.IDLE;
    private AnimatorSet animatorSet;
    private boolean noticeEnabled = true;

    /**
     * The banner starts invisible and shows only once its animation starts.
     */
    protected NoticeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setBackgroundColor(0xCC7A2E8E);
        int padding = DisplayUtils.dip2px(6);
        contentLayout.setPadding(padding, padding, padding * 2, padding);
        iconView = new ImageView(context);
        int size = DisplayUtils.dip2px(24);
        contentLayout.addView(iconView, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setSingleLine(true);
        textView.setEllipsize(TruncateAt.END);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding;
        contentLayout.addView(textView, textParams);
        addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        setVisibility(INVISIBLE);
    }

    /** Fills the banner for the notice: its line and, when it has one, its picture. */
    protected void bind(Notice notice) {
        // Every field is reset on each bind because the same views show one notice after another.
        // A null text shows as empty, and a notice without an icon hides the picture so the text
        // moves to the start.
        textView.setText(notice.text == null ? "" : notice.text);
        if (TextUtils.isEmpty(notice.icon)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            GlideImageLoader.getInstance().loadImage(notice.icon, iconView);
        }
    }

    protected abstract boolean acceptsType(int type);

    @Override
    public boolean accepts(Notice item) {
        // A null notice, or any notice while the banner is switched off, is refused, so the
        // consumer gives it to another banner or drops it.
        return noticeEnabled && item != null && acceptsType(item.type);
    }

    /** While off, the banner takes no notices. */
    public void setNoticeEnabled(boolean enabled) {
        noticeEnabled = enabled;
        if (!enabled) {
            clear();
        }
    }

    @Override
    public void startAnimation(Notice item, Animator.AnimatorListener listener) {
        // The status is set first so the consumer sees this banner as busy from here on.
        status = AnimViewStatus.CONSUMEING;
        notice = item;
        bind(item);
        // The width is read at each start, so after a rotation the next notice crosses the new
        // width. On a 1080 px wide screen, it enters from translationX 1080 and leaves to -1080.
        float width = getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator enter = ObjectAnimator.ofFloat(contentLayout, "translationX", width, 0f).setDuration(SLIDE_MILLIS);
        ObjectAnimator exit = ObjectAnimator.ofFloat(contentLayout, "translationX", 0f, -width).setDuration(SLIDE_MILLIS);
        exit.setStartDelay(SHOW_MILLIS);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(enter, exit);
        // This listener is added before the caller's, so status is already IDLE when the caller's
        // end callback asks for the next notice. In the other order, the busy check would still
        // find this banner playing.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                status = AnimViewStatus.IDLE;
                setVisibility(INVISIBLE);
            }
        });
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    @Override
    public void clear() {
        // Cancelling a running set still calls its end listeners, so the caller's listener is told
        // as well.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        status = AnimViewStatus.IDLE;
        setVisibility(INVISIBLE);
    }

    @Override
    public AnimViewStatus getStatus() {
        return status;
    }

    /** The banner spans the shorter side of the screen, less a margin, in either orientation. */
    public void adjustForOrientation(boolean landscape) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Taking the shorter side keeps the same width in both orientations. For example, on a
        // 1080 by 1920 px screen where 100 dp is 300 px, the text may be up to 780 px wide.
        textView.setMaxWidth(Math.min(width, height) - DisplayUtils.dip2px(100));
    }
}
