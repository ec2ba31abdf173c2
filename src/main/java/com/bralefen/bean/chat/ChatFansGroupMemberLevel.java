package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.ClubBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fans-group member's intimacy level rose (type 159): who ("userinfo"), their club state towards
 * the anchor ("club"), and the notice line that replaces the text when "show_notice" is 1.
 */
public class ChatFansGroupMemberLevel extends BaseChatText {
    public ClubBean mClubBean;
    public int show_notice;
    public String notice_text;

    public ChatFansGroupMemberLevel() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        text = json.optString("text");
        show_notice = json.optInt("show_notice");
        notice_text = json.optString("notice_text");
        String club = json.optString("club");
        if (!TextUtils.isEmpty(club)) {
            mClubBean = JSONUtils.fromJson(ClubBean.class, club);
        }
        return mAuthorBean != null;
    }
}
