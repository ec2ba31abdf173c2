package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * Push 381: the server asks the watch screen to load feeds by a policy: how to jump (type), the policy's
 * attribute and the rooms it names (relateIds, comma separated).
 */
public class PushPolicyFeedBean extends BasePushMessage {
    public int type;
    public String attr;
    public String relateIds;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        type = json.optInt("type");
        attr = json.optString("attr");
        relateIds = json.optString("relateIds");
    }
}
