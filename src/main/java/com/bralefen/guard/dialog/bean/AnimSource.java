package com.bralefen.guard.dialog.bean;

/**
 * A video effect to play on the arena's tag or transform view: its file (url, checked by md5) and
 * its frame size.
 */
public class AnimSource {
    public String url;
    public String md5;
    public int width;
    public int height;
}
