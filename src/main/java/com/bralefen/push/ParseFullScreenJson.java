package com.bralefen.push;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's chat keywords that play a full-screen effect (the setting "full_screen_json": a JSON object from
 * keyword to the effect's gift). A chat line that holds a keyword gives that effect's gift as JSON text.
 */
public class ParseFullScreenJson {
    private JSONObject keywords;

    public ParseFullScreenJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                keywords = new JSONObject(json);
            } catch (Exception e) {
                keywords = null;
            }
        }
    }

    /** The effect of the first keyword the text holds; empty when it holds none. */
    public String parse(String text) {
        if (keywords == null || TextUtils.isEmpty(text)) {
            return "";
        }
        Iterator<String> keys = keywords.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!TextUtils.isEmpty(key) && text.contains(key)) {
                Object effect = keywords.opt(key);
                return effect == null ? "" : effect.toString();
            }
        }
        return "";
    }
}
