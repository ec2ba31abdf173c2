package com.bralefen.vote;

/**
 * A picture of a vote, once uploaded: its address and its size in pixels, which go out with the
 * vote as the images and extend parameters.
 */
public class PicInfo {
    private final String url;
    private final int width;
    private final int height;

    public PicInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
