package com.bralefen.push.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Push 36: a user's level changed (type 2: it went up). It carries the level, the rank, the privileges it opens
 * and the page that tells more.
 */
public class PushUserLevelBean extends BasePushMessage {
    public String uid;
    public int type;
    public int level;
    public int rank;
    public String url;
    public ArrayList<String> privilege;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        uid = json.optString("uid");
        type = json.optInt("type");
        level = json.optInt("level");
        rank = json.optInt("rank");
        url = json.optString("url");
        privilege = new ArrayList<>();
        JSONArray list = json.optJSONArray("privilege");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                privilege.add(list.optString(i));
            }
        }
    }
}
