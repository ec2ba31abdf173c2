package com.bralefen.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A flat card with round corners that cut its content (a cover picture) to the same radius.
 */
public class RadiusCardView extends CardView {

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCardElevation(0f);
        setCardBackgroundColor(Color.TRANSPARENT);
        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
        setClipToOutline(true);
    }
}
