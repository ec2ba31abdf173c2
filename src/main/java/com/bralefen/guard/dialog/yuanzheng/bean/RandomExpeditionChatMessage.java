package com.bralefen.guard.dialog.yuanzheng.bean;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push 303: one step of a running random expedition (its line in the feed: time, message, level),
 * with the invasions done so far and whether it ended.
 */
public class RandomExpeditionChatMessage extends BasePushMessage {
    public String time;
    public String message;
    public int level;
    public int invadeNum;
    public boolean invadeEnd;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        time = json.optString("time");
        message = json.optString("message");
        level = json.optInt("level");
        invadeNum = json.optInt("invadeNum");
        invadeEnd = json.optBoolean("invadeEnd");
    }
}
