package com.bralefen.proom.virtualview.bean;

import android.graphics.drawable.GradientDrawable;

import com.bralefen.proom.ProomLayoutUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A gradient background of a node: {"colors":["#RRGGBB", ...], "alpha":0..1, "orientation":
 * "horizontal"|"vertical"}; top to bottom unless it says horizontal.
 */
public class ProomDyGradientBean {
    private final int[] colors;
    private final boolean horizontal;

    public ProomDyGradientBean(JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("colors");
        double alpha = json == null ? 1.0 : json.optDouble("alpha", 1.0);
        int count = array == null ? 0 : array.length();
        int[] parsed = new int[count];
        int n = 0;
        for (int i = 0; i < count; i++) {
            try {
                parsed[n] = ProomLayoutUtils.INSTANCE.parseColor(array.optString(i), alpha);
                n++;
            } catch (IllegalArgumentException e) {
                // A malformed colour is left out.
            }
        }
        colors = java.util.Arrays.copyOf(parsed, n);
        horizontal = json != null && "horizontal".equals(json.optString("orientation"));
    }

    /** Two colours at least make a gradient. */
    public boolean isValid() {
        return colors.length >= 2;
    }

    /** Null when there is no gradient to draw. */
    public GradientDrawable toDrawable() {
        if (!isValid()) {
            return null;
        }
        return new GradientDrawable(horizontal ? GradientDrawable.Orientation.LEFT_RIGHT
                : GradientDrawable.Orientation.TOP_BOTTOM, colors.clone());
    }
}
