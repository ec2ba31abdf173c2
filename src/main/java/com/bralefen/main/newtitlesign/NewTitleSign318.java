package com.bralefen.main.newtitlesign;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push 318: the user has a new title. Its "data" object (or the message itself when it has none)
 * is the title that PushMessage posts on the live bus.
 */
public class NewTitleSign318 extends BasePushMessage {
    public NewTitleSignData data;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        JSONObject json = jsonObject.optJSONObject("data");
        data = NewTitleSignData.parse(json != null ? json : jsonObject);
    }
}
