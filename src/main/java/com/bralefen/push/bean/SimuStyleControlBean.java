package com.bralefen.push.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * How a recruiting ("公募") card in a live room looks and behaves: the two colours of its name strip, the
 * subtitle that links to scheme, whether it has a close button and when it closes by itself (ms; 0 stays).
 */
public class SimuStyleControlBean {
    public ArrayList<String> nicknameBackground;
    public String subtitle;
    public String scheme;
    public boolean manualClose;
    public long autoCloseTime;

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONArray colors = json.optJSONArray("nicknameBackground");
        if (colors != null) {
            nicknameBackground = new ArrayList<>();
            for (int i = 0; i < colors.length(); i++) {
                nicknameBackground.add(colors.optString(i));
            }
        }
        subtitle = json.optString("subtitle");
        scheme = json.optString("scheme");
        manualClose = json.optBoolean("manualClose");
        autoCloseTime = json.optLong("autoCloseTime");
    }
}
