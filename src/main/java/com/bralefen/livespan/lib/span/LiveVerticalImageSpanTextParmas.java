package com.bralefen.livespan.lib.span;

import android.graphics.Typeface;

/**
 * A text drawn on an icon span: its colour, size (sp), weight and typeface, and where it starts,
 * as fractions of the icon's width (left, 0 centres it) and height (top, 0 centres it).
 */
public class LiveVerticalImageSpanTextParmas {

    public static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;

    public String text;
    public int textColor = DEFAULT_TEXT_COLOR;
    public float textSize;
    public boolean bold;
    public float leftRatio;
    public float topRatio;
    public Typeface typeface;
}
