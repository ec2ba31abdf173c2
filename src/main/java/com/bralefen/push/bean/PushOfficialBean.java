package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Pushes 25, 26, 28 and 118: a message from the app's team (contents, an optional cover and the page it links
 * to), kept in the message centre's table with whether it was read.
 */
public class PushOfficialBean extends BasePushMessage {
    public long _id;
    public int read;
    public String receiverId;
    public String contents;
    public String cover;
    public String url;
    public int innertype;
    public int status;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        receiverId = selfId;
        contents = json.optString("contents", mText);
        cover = json.optString("cover");
        url = json.optString("url");
        innertype = json.optInt("innertype");
        status = json.optInt("status");
    }
}
