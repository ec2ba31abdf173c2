package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A follow in the room (type 17): who followed ("userinfo") and whom ("following"); several
 * followed at once ("mult" 1); with "show_btn" 1 the line carries a follow-back button. The
 * chat's helper writes the text from these.
 */
public class ChatFocus extends BaseChatText {
    public AuchorBean mFollowing;
    public boolean isFollowMult;
    public boolean isShowBtn;

    public ChatFocus() {
    }

    @Override
    protected boolean parse(JSONObject jsonObj) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mFollowing = ChatJsonUtils.parseAuthorObject(jsonObj.optJSONObject("following"));
        isFollowMult = jsonObj.optInt("mult") == 1;
        isShowBtn = jsonObj.optInt("show_btn") == 1;
        return mAuthorBean != null && mFollowing != null;
    }
}
