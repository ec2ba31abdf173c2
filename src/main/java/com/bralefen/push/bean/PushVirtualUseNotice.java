package com.bralefen.push.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Push 295: a user put on virtual-image goods. It names the user, the image's property, image and gender, and
 * the goods now worn, which the room's guard list and the virtual image capture apply.
 */
public class PushVirtualUseNotice extends BasePushMessage {
    public String uid;
    public String property;
    public String imageId;
    public String gender;
    public List<String> goodsIds;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        uid = json.optString("uid");
        property = json.optString("property");
        imageId = json.optString("imageId");
        gender = json.optString("gender");
        JSONArray ids = json.optJSONArray("goodsIds");
        if (ids != null) {
            goodsIds = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                goodsIds.add(ids.optString(i));
            }
        }
    }
}
