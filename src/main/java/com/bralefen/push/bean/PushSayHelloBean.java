package com.bralefen.push.bean;

import org.json.JSONObject;

/** A greeting from another user: to whom it is (receiver) and how long it stays (expire, seconds). */
public class PushSayHelloBean extends BasePushMessage {
    public String receiver;
    public long expire;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            receiver = json.optString("receiver");
        }
    }
}
