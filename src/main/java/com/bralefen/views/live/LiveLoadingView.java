package com.bralefen.views.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;

/**
 * What a live page shows until its video plays: the feed's cover (or the room's own background),
 * a spinner with a tip under it, and in place of the spinner a message (the live ended, no
 * network) or the paused sign. showLoading waits a moment before the spinner shows, so a quick
 * start doesn't flash it; hide takes the whole view away and tells the hide listener.
 */
public class LiveLoadingView extends FrameLayout {

    public interface OnHideListener {
        void onHide();
    }

    private static final long SHOW_DELAY_MS = 500;

    /** The feed index of the page this view stands on (a pager's padding page holds -1). */
    public int position = -1;
    /** The live was paused by the user; set by the page, cleared by reset. */
    public boolean paused;

    private final ImageView coverView;
    private final ProgressBar progressBar;
    private final ImageView pauseView;
    private final TextView tipView;
    private OnHideListener onHideListener;
    private boolean showing;
    private boolean loading;
    private boolean showProgress = true;
    private String backgroundUrl;
    private String coverUrl;

    private final Runnable showProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (loading && showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public LiveLoadingView(Context context) {
        this(context, null);
    }

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        center.addView(progressBar);
        pauseView = new ImageView(context);
        pauseView.setImageResource(android.R.drawable.ic_media_pause);
        pauseView.setVisibility(View.GONE);
        center.addView(pauseView);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(14f);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(View.GONE);
        center.addView(tipView);
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnHideListener(OnHideListener listener) {
        onHideListener = listener;
    }

    /** The feed's cover; the room's own background, when set, stays in front of it. */
    public void setCoverImage(String url) {
        coverUrl = url;
        if (TextUtils.isEmpty(backgroundUrl)) {
            loadCover(url);
        }
    }

    public void setBackgroundUrl(String url) {
        backgroundUrl = url;
        loadCover(TextUtils.isEmpty(url) ? coverUrl : url);
    }

    private void loadCover(String url) {
        if (TextUtils.isEmpty(url)) {
            coverView.setImageDrawable(null);
        } else {
            GlideImageLoader.Companion.getInstance().loadSimple(url, coverView);
        }
    }

    public void setShowBackground(boolean show) {
        coverView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShowProgress(boolean show) {
        showProgress = show;
        if (!show) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void showLoading() {
        showLoading(false);
    }

    /** immediately: the spinner shows at once instead of after a moment. */
    public void showLoading(boolean immediately) {
        setVisibility(View.VISIBLE);
        showing = true;
        loading = true;
        pauseView.setVisibility(View.GONE);
        tipView.setVisibility(TextUtils.isEmpty(tipView.getText()) ? View.GONE : View.VISIBLE);
        removeCallbacks(showProgressRunnable);
        if (immediately) {
            showProgressRunnable.run();
        } else {
            postDelayed(showProgressRunnable, SHOW_DELAY_MS);
        }
    }

    public void showLoading(String tip) {
        setTipText(tip);
        showLoading(false);
    }

    public void showLoadingImmediately(String tip) {
        setTipText(tip);
        showLoading(true);
    }

    /** The tip under the spinner, shown now. */
    public void showTip(String tip) {
        setTipText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    /** A message in place of the spinner: loading is over, the cover stays. */
    public void showMessage(String message) {
        setVisibility(View.VISIBLE);
        showing = true;
        stopLoading();
        showTip(message);
    }

    public void showPauseView() {
        setVisibility(View.VISIBLE);
        showing = true;
        stopLoading();
        pauseView.setVisibility(View.VISIBLE);
    }

    /** The spinner and its tip go; the cover stays. */
    public void hideLoading() {
        stopLoading();
        tipView.setVisibility(View.GONE);
    }

    private void stopLoading() {
        loading = false;
        removeCallbacks(showProgressRunnable);
        progressBar.setVisibility(View.GONE);
    }

    /** The whole view goes, and the hide listener is told. */
    public void hide() {
        boolean wasShowing = showing || getVisibility() == View.VISIBLE;
        hideLoading();
        pauseView.setVisibility(View.GONE);
        showing = false;
        setVisibility(View.GONE);
        if (wasShowing && onHideListener != null) {
            onHideListener.onHide();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The video's channel changed (the screen turned back): showing is what is on screen again. */
    public void onChannelChanged() {
        showing = getVisibility() == View.VISIBLE;
        requestLayout();
    }

    /** Back to a fresh page: no pause, no tip, the spinner allowed; the cover stays. */
    public void reset() {
        paused = false;
        stopLoading();
        showProgress = true;
        tipView.setText(null);
        tipView.setVisibility(View.GONE);
        pauseView.setVisibility(View.GONE);
    }

    public void release() {
        removeCallbacks(showProgressRunnable);
        onHideListener = null;
    }
}
