package com.bralefen.bean.chat;

import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.AuchorBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A viewer joined from someone's share (type 200). The line comes in parts ("texts", 4 or 6:
 * joiner, words, sharer, words ...); the joiner is "userinfo", the sharer "share_userinfo".
 * ShareComeClick tells which name was tapped: 1 the joiner, 2 the sharer. award: sharing the room still
 * earns a reward (the line then shows the share icon).
 */
public class ChatShareJoin extends BaseChatText {
    public AuchorBean mClickUser;
    public String[] mStringArray = new String[0];
    public int ShareComeClick;
    public boolean award;
    /** Takes the taps on the line's names; the chat list sets it when it binds the line. */
    public transient View.OnClickListener clickListener;

    public ChatShareJoin() {
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(json);
            mClickUser = ChatJsonUtils.parseAuthorObject(json.optJSONObject("share_userinfo"));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        JSONArray texts = json.optJSONArray("texts");
        if (texts != null) {
            mStringArray = new String[texts.length()];
            for (int i = 0; i < texts.length(); i++) {
                mStringArray[i] = texts.optString(i);
            }
        }
        text = TextUtils.join("", mStringArray);
        award = json.optBoolean("award", award);
        return mAuthorBean != null && mClickUser != null
                && (mStringArray.length == 4 || mStringArray.length == 6);
    }
}
