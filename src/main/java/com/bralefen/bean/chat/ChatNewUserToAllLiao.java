package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new user greeted the whole room (type 312). On the user's own line (isMe) the chat shows a
 * button into the new-user tasks.
 */
public class ChatNewUserToAllLiao extends BaseChatText {
    public boolean isMe;

    public ChatNewUserToAllLiao() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        text = json.optString("content", json.optString("text"));
        isMe = mAuthorBean != null && TextUtils.equals(mAuthorBean.getUid(), UserUtilsLite.getUserId());
        return mAuthorBean != null && !TextUtils.isEmpty(text);
    }
}
