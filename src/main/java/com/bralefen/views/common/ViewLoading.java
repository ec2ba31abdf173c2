package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading state of a list or page: a spinner and a line of text in the middle.
 */
public class ViewLoading extends FrameLayout {

    protected final LinearLayout content;
    protected final TextView loadingText;

    public ViewLoading(Context context) {
        this(context, null);
    }

    public ViewLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setTextColor(0xFF999999);
        loadingText.setText("加载中…");
        content.addView(loadingText);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    /**
     * Moves the content by half of dy, so it stays in the middle of the part of the view that a
     * list header scrolled by dy leaves visible.
     */
    public void updateState(int dy) {
        content.setTranslationY(dy / 2f);
    }

    public void reset() {
        content.setTranslationY(0);
    }
}
