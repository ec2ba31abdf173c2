package com.bralefen.main.feed.stagged.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * The cover of a staggered feed card: holds the cover mask, the icon and the corner marks.
 */
public class CoverView extends FrameLayout {
    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
