/*
 * Shows a failure message with a retry button that is always visible, inside a vertical stack
 * centred in this frame, with an icon that stays hidden until set. Several public fields point to
 * the same retry view, so every alias reaches one button. reset puts the stack back and restores
 * the default message.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The failed state of a list or page: a message and a button to try again.
 */
public class ViewError extends FrameLayout {

    private static final String DEFAULT_TEXT = "加载失败，请检查网络";

    private final LinearLayout content;
    private final ImageView iconView;
    private final TextView tipsView;
    public final TextView retryView;
    /** Other names callers use for the retry button. */
    public final TextView retryButton;
    public final TextView refreshView;
    public final TextView refreshButton;
    public final TextView errorButton;
    public final TextView actionTextView;

    public ViewError(Context context) {
        this(context, null);
    }

    public ViewError(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        content.addView(iconView);
        tipsView = new TextView(context);
        tipsView.setTextColor(0xFF999999);
        tipsView.setText(DEFAULT_TEXT);
        content.addView(tipsView);
        retryView = new TextView(context);
        retryView.setText("重试");
        retryView.setTextColor(0xFFFF3B80);
        retryView.setPadding(24, 16, 24, 16);
        // Unlike the button in ViewEmpty, this one is never hidden.
        content.addView(retryView);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // All five fields hold the same view, so a click listener set through one replaces any
        // listener set through another.
        retryButton = retryView;
        refreshView = retryView;
        refreshButton = retryView;
        errorButton = retryView;
        actionTextView = retryView;
    }

    public TextView getTipsView() {
        return tipsView;
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
        // A resource id of 0 hides the icon.
        iconView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void setErrorText(String text) {
        tipsView.setText(text);
    }

    /**
     * 0: the network failed (the default text); any other type keeps the text set last.
     */
    public void setErrorType(int type) {
        if (type == 0) {
            // Only type 0 changes anything; the icon is untouched by every type.
            tipsView.setText(DEFAULT_TEXT);
        }
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * See ViewLoading.updateState.
     */
    public void updateState(int dy) {
        // Moves the stack by half of dy, as ViewEmpty does.
        content.setTranslationY(dy / 2f);
    }

    public void reset() {
        content.setTranslationY(0);
        // The icon and button are left as set; only the offset and the message return to their
        // defaults.
        tipsView.setText(DEFAULT_TEXT);
    }
}
