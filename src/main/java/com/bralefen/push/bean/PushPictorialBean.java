package com.bralefen.push.bean;

import org.json.JSONObject;

/** Push 264: a gift's collection (pictorial) changed: the gift, its collection's config, stars and target. */
public class PushPictorialBean extends BasePushMessage {
    public String giftid;
    public String giftCollectionConfig;
    public int starNum;
    public String targetStr;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        giftid = json.optString("giftid");
        giftCollectionConfig = json.optString("giftCollectionConfig");
        starNum = json.optInt("starNum");
        targetStr = json.optString("targetStr");
    }
}
