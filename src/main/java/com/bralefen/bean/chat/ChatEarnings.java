package com.bralefen.bean.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anchor's earnings changed (type 29): the anchor's new balance, the line the anchor sees
 * ("anchor_describe") and the one the audience sees ("audience_describe"); "share" 1 marks
 * earnings from a share by the user in "userinfo".
 */
public class ChatEarnings extends BaseChatText {
    public long balance;
    public String anchorDescribe;
    public String audienceDescribe;
    public boolean isShareEarnings;

    public ChatEarnings() {
    }

    @Override
    protected boolean parse(JSONObject jsonObj) {
        balance = jsonObj.optLong("balance", -1);
        anchorDescribe = jsonObj.optString("anchor_describe");
        audienceDescribe = jsonObj.optString("audience_describe");
        text = jsonObj.optString("text", audienceDescribe);
        isShareEarnings = jsonObj.optInt("share") == 1;
        if (jsonObj.has("userinfo")) {
            try {
                mAuthorBean = ChatJsonUtils.parseAuthor(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
