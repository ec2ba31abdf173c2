package com.bralefen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A view built from a layout: the layout of getLayoutId is inflated into it, then initViews finds
 * the children.
 */
public abstract class CustomBaseView extends FrameLayout {
    public CustomBaseView(Context context) {
        this(context, null);
    }

    public CustomBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layout = getLayoutId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
