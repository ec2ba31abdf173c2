package com.bralefen.views.gradual;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of fixed (not flying) danmaku lines over the live picture, stacked from the top.
 * DanmakuManager shows, hides and empties it.
 */
public class FixedDanmakuView extends LinearLayout {

    public FixedDanmakuView(Context context) {
        this(context, null);
    }

    public FixedDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
