package com.bralefen.proom.virtualview.bean;

import com.bralefen.proom.ProomLayoutUtils;

import org.json.JSONObject;

/**
 * Where a node of a room's dynamic layout sits in its parent, in design units (a 375-wide screen):
 * width and height (a number, "auto" to wrap the content or, for the height, "fill"), the edges
 * left, right, top and bottom, and centerLand / centerPort to center it across or down the parent.
 * The getters give pixels; Integer.MIN_VALUE stands for a size or an edge that is not set.
 */
public class ProomDyLayoutBean {
    private static final int UNSET = Integer.MIN_VALUE;

    private final JSONObject json;
    private int width = UNSET;
    private int height = UNSET;
    private int left = UNSET;
    private int right = UNSET;
    private int top = UNSET;
    private int bottom = UNSET;
    private boolean widthAuto;
    private boolean heightAuto;
    private boolean heightFill;
    private boolean centerLand;
    private boolean centerPort;

    public ProomDyLayoutBean(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        reCalcLayout();
    }

    /** Works the pixels out again from the design values, after the screen's scale changed. */
    public void reCalcLayout() {
        String w = json.optString("width");
        String h = json.optString("height");
        widthAuto = "auto".equals(w);
        heightAuto = "auto".equals(h);
        heightFill = "fill".equals(h);
        width = toPixels("width");
        height = toPixels("height");
        left = toPixels("left");
        right = toPixels("right");
        top = toPixels("top");
        bottom = toPixels("bottom");
        centerLand = json.optBoolean("centerLand", false);
        centerPort = json.optBoolean("centerPort", false);
    }

    private int toPixels(String key) {
        double value = json.optDouble(key, Double.NaN);
        if (Double.isNaN(value)) {
            return UNSET;
        }
        return ProomLayoutUtils.INSTANCE.designToIntPixels(value);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public boolean getWidthAuto() {
        return widthAuto;
    }

    public boolean getHeightAuto() {
        return heightAuto;
    }

    public boolean getHeightFill() {
        return heightFill;
    }

    public boolean getCenterLand() {
        return centerLand;
    }

    public boolean getCenterPort() {
        return centerPort;
    }
}
