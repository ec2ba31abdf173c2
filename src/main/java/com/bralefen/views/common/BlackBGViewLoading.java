package com.bralefen.views.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A loading state over a dark page: white text on a black background.
 */
public class BlackBGViewLoading extends ViewLoading {

    public BlackBGViewLoading(Context context) {
        this(context, null);
    }

    public BlackBGViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        loadingText.setTextColor(Color.WHITE);
    }
}
