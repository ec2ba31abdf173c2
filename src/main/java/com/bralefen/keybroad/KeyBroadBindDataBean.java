package com.bralefen.keybroad;

/**
 * The heights of one module's panel, in pixels: changeHeight is what the panel adds to the input
 * area beyond the keyboard's own height, defaultHeight the panel's height while the keyboard's
 * height is not yet known.
 */
public class KeyBroadBindDataBean {
    public final int changeHeight;
    public final int defaultHeight;

    public KeyBroadBindDataBean(int changeHeight, int defaultHeight) {
        this.changeHeight = changeHeight;
        this.defaultHeight = defaultHeight;
    }
}
