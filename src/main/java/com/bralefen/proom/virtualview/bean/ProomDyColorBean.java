package com.bralefen.proom.virtualview.bean;

import android.graphics.Color;

import com.bralefen.proom.ProomLayoutUtils;

import org.json.JSONObject;

/**
 * A colour of a room's dynamic layout, given as {"color":"#RRGGBB","alpha":0..1}. The JSON it was
 * read from is kept, so the props can be written back as they came.
 */
public class ProomDyColorBean {
    private int color;
    private JSONObject cacheJson;

    public ProomDyColorBean(JSONObject json) {
        cacheJson = json;
        color = Color.WHITE;
        if (json != null) {
            try {
                color = ProomLayoutUtils.INSTANCE.parseColor(json.optString("color"), json.optDouble("alpha", 1.0));
            } catch (IllegalArgumentException e) {
                // A malformed colour leaves white.
            }
        }
    }

    private ProomDyColorBean(int color) {
        this.color = color;
    }

    /** Valid when it names a colour in the "#RRGGBB" form. */
    public static boolean isValid(JSONObject json) {
        if (json == null) {
            return false;
        }
        String value = json.optString("color");
        return value.length() == 7 && value.charAt(0) == '#';
    }

    /** White, the plain text colour. */
    public static ProomDyColorBean createDefault() {
        return new ProomDyColorBean(Color.WHITE);
    }

    /** The lyric's current line: yellow. */
    public static ProomDyColorBean defaultHightlight() {
        return new ProomDyColorBean(0xFFFFD16E);
    }

    /** The lyric's other lines: white at 60 %. */
    public static ProomDyColorBean defaultNormal() {
        return new ProomDyColorBean(0x99FFFFFF);
    }

    public int getColor() {
        return color;
    }

    public JSONObject getCacheJson() {
        return cacheJson;
    }
}
