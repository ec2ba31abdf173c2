package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Pushes 83 and 85: a wake-up, "come back and watch". It is parsed from the whole message; its "extends" holds
 * the page a tap opens (scheme; without one the home screen) and the picture the notification shows (logo); its
 * "headline", when set, is the notification's title.
 */
public class PushWeakUpBean extends BasePushMessage {
    public String scheme;
    public String logo;
    public String headline;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            headline = json.optString("headline", headline);
        }
        JSONObject extend = json == null ? null : json.optJSONObject("extends");
        if (extend != null) {
            scheme = extend.optString("scheme");
            logo = extend.optString("logo");
        }
    }
}
