package com.bralefen.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtil {
    /**
     * A server color: "#RRGGBB", "#AARRGGBB" or the same without "#". Throws
     * IllegalArgumentException for anything else, as Color.parseColor does.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            throw new IllegalArgumentException("empty color");
        }
        String c = color.trim();
        return Color.parseColor(c.startsWith("#") ? c : "#" + c);
    }
}
