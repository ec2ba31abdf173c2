package com.bralefen.live.layout.bean;

import org.json.JSONObject;

/**
 * A video stream's publish spec: size, frame rate and bit rate, as the server sends it
 * ("width", "height", "fps", "rate").
 */
public class FpsInfo {
    public int width;
    public int height;
    public int fps;
    public int rate;

    public FpsInfo() {
    }

    public FpsInfo(int width, int height, int fps, int rate) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.rate = rate;
    }

    public FpsInfo(JSONObject json) {
        this(json.optInt("width", 0), json.optInt("height", 0), json.optInt("fps", 0), json.optInt("rate", 0));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getRate() {
        return rate;
    }

    /**
     * All four values must be positive.
     */
    public boolean isValid() {
        return width > 0 && height > 0 && fps > 0 && rate > 0;
    }

    public boolean sameFpsInfo(FpsInfo other) {
        return other != null && width == other.width && height == other.height && fps == other.fps && rate == other.rate;
    }
}
