package com.bralefen.bean.chat;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * A piece of a chat text drawn in its own colour (an @-mentioned name, a highlighted word): the
 * text, and its colour either as the server's "color" string (such as "#FF8A00") or as a colour
 * int set locally.
 */
public class ChatAtPeople {
    public String text;
    public String color;
    public int textColor;

    public ChatAtPeople() {
    }

    public ChatAtPeople(String text, int textColor) {
        this.text = text;
        this.textColor = textColor;
    }

    /**
     * The colour int: textColor when set, else the parsed color string; 0 when there is neither
     * or the string is not a colour.
     */
    public int parseColor() {
        if (textColor != 0) {
            return textColor;
        }
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
