package com.bralefen.proom.virtualview.bean;

import android.graphics.drawable.GradientDrawable;

import com.bralefen.proom.ProomLayoutUtils;

import org.json.JSONObject;

/**
 * Rounded corners of a node's background, in design units: one "radius" for all four, or
 * "leftTop", "rightTop", "rightBottom" and "leftBottom" one by one (a corner not given takes
 * "radius", else 0).
 */
public class ProomDyRoundBean {
    private static final String[] CORNERS = {"leftTop", "rightTop", "rightBottom", "leftBottom"};

    private final JSONObject json;
    /** Eight values, x and y of each corner, in pixels, as GradientDrawable takes them. */
    private final float[] radii = new float[8];

    public ProomDyRoundBean(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        reCalcSize();
    }

    public static boolean isValid(JSONObject json) {
        if (json == null) {
            return false;
        }
        if (json.has("radius")) {
            return true;
        }
        for (String corner : CORNERS) {
            if (json.has(corner)) {
                return true;
            }
        }
        return false;
    }

    /** Works the pixels out again from the design values, after the screen's scale changed. */
    public void reCalcSize() {
        double all = json.optDouble("radius", 0.0);
        for (int i = 0; i < CORNERS.length; i++) {
            float px = ProomLayoutUtils.INSTANCE.designToPixelsDouble(json.optDouble(CORNERS[i], all));
            if (px < 0) {
                px = 0;
            }
            radii[i * 2] = px;
            radii[i * 2 + 1] = px;
        }
    }

    /** The one radius for all corners, in pixels, or null when the style gives none. */
    public Float getCornerRadius() {
        return json.has("radius") ? ProomLayoutUtils.INSTANCE.designToPixelsDouble(json.optDouble("radius", 0.0)) : null;
    }

    /** The border's width, in pixels, or null when the style draws no border. */
    public Float getBorderWidth() {
        return json.has("borderWidth") ? ProomLayoutUtils.INSTANCE.designToPixelsDouble(json.optDouble("borderWidth", 0.0)) : null;
    }

    /** The border's colour, or null when the style gives none. */
    public ProomDyColorBean getBorderColor() {
        JSONObject color = json.optJSONObject("borderColor");
        return ProomDyColorBean.isValid(color) ? new ProomDyColorBean(color) : null;
    }

    public void setRound(GradientDrawable drawable) {
        if (drawable != null) {
            drawable.setCornerRadii(radii.clone());
        }
    }

    public GradientDrawable toDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        setRound(drawable);
        return drawable;
    }
}
