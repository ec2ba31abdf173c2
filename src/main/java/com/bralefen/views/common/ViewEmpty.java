/*
 * Builds, in code, a vertical stack centred in this frame: a hidden icon, a grey message that
 * starts at the default text, and a hidden coloured button. Several setters are aliases that pass
 * to setIcon, setText, setButtonText, showButton or setButtonClickListener. updateState and reset
 * move only the stack, not the background.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty state of a list or page: an optional icon, a message and an optional button.
 */
public class ViewEmpty extends FrameLayout {

    private static final String DEFAULT_TEXT = "暂无内容";

    private final LinearLayout content;
    private final ImageView iconView;
    private final TextView textView;
    /**
     * Public, so callers may change the button directly beyond what the setters cover.
     */
    public final TextView jumpView;

    public ViewEmpty(Context context) {
        this(context, null);
    }

    public ViewEmpty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        content.addView(iconView);
        textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setText(DEFAULT_TEXT);
        content.addView(textView);
        jumpView = new TextView(context);
        jumpView.setTextColor(0xFFFF3B80);
        // Padding is in raw pixels, not dp, so its look varies with screen density.
        jumpView.setPadding(24, 16, 24, 16);
        jumpView.setVisibility(GONE);
        content.addView(jumpView);
        // WRAP_CONTENT with CENTER keeps the stack in the middle however large this view is.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // A resource id of 0 hides the icon instead of leaving an empty gap.
        iconView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void setIconResource(int resId) {
        setIcon(resId);
    }

    public void setEmptyIcon(int resId) {
        setIcon(resId);
    }

    public void setIconVisibility(int visibility) {
        // Overrides the visibility chosen by setIcon until setIcon or setDefaultStyle runs again.
        iconView.setVisibility(visibility);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setMessage(String text) {
        setText(text);
    }

    public void setEmptyText(String text) {
        setText(text);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Back to the plain look: no icon, the default text, no button.
     */
    public void setDefaultStyle() {
        iconView.setVisibility(GONE);
        textView.setText(DEFAULT_TEXT);
        // The button's text, its listener and the background colour are kept; only the button's
        // visibility is reset.
        jumpView.setVisibility(GONE);
    }

    public void setButtonText(String text) {
        jumpView.setText(text);
    }

    public void setActionText(String text) {
        setButtonText(text);
    }

    public void showButton() {
        jumpView.setVisibility(VISIBLE);
    }

    public void showAction() {
        showButton();
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        jumpView.setOnClickListener(listener);
    }

    public void setActionListener(View.OnClickListener listener) {
        setButtonClickListener(listener);
    }

    /**
     * See ViewLoading.updateState.
     */
    public void updateState(int dy) {
        // The stack moves by half of dy, so dy 100 shifts it down 50 px.
        content.setTranslationY(dy / 2f);
    }

    public void reset() {
        // Undoes updateState only; the text, icon and button are left as set.
        content.setTranslationY(0);
    }
}
