/*
 * A plain LinearLayout with only the code and XML-inflation constructors, so layouts can name it
 * as its own type; it adds no behaviour.
 */
package com.bralefen.main.feed.stagged.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * The info row of a staggered feed card.
 */
public class InfoView extends LinearLayout {
    public InfoView(Context context) {
        super(context);
    }

    public InfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
