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
 * The moment row of a staggered feed card.
 */
public class MomentView extends LinearLayout {
    public MomentView(Context context) {
        super(context);
    }

    public MomentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
