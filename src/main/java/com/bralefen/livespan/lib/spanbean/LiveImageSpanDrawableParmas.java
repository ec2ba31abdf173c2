package com.bralefen.livespan.lib.spanbean;

/**
 * Where an icon span sits in the text: its margins before and after, and its size, in pixels.
 */
public class LiveImageSpanDrawableParmas {

    public int marginLeft;
    public int marginRight;
    public int width;
    public int height;

    public LiveImageSpanDrawableParmas(int marginLeft, int marginRight, int width, int height) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.width = width;
        this.height = height;
    }
}
