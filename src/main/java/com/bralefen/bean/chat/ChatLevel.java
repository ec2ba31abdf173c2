/*
 * Level chat message: parse logs the raw JSON, keeps a reference to it, and succeeds only when an
 * author can be parsed from it.
 */
package com.bralefen.bean.chat;

import com.bralefen.utils.LivingLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLevel extends BaseChatText {

    public static final String TAG = "ChatLevel";

    public int mRankType;
    public int mDistrictRank;
    public String mDistrictRankDesc;

    private JSONObject mJson;
    public ChatLevel() {}


    /**
     * A JSONException from the author parse is printed and yields false.
     */
    @Override
    protected boolean parse(JSONObject jsonObj) {
        LivingLog.debug(TAG,"parse:jsonObject:",jsonObj);
        mJson = jsonObj;
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(jsonObj);
            if (mAuthorBean != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
