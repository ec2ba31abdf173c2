/*
 * Fills map with each top-level key of the push's JSON whose value is a JSON boolean, after the
 * base class's own parse; a key with any other value, even the text "true", is left out.
 */
package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Push 293: the state of the user's virtual-image arena records, each key on or off. */
public class PushArenaRecord extends BasePushMessage {
    public Map<String, Boolean> map;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A null push leaves map as it was, so on a fresh bean it stays null.
        if (json == null) {
            return;
        }
        map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof Boolean) {
                map.put(key, (Boolean) value);
            }
        }
    }
}
