package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's emperor entered a room (types 351 and 352): the emperor ("userinfo"), the line
 * the emperor's own client shows ("content_emperor") and the one everyone else shows
 * ("content_user"), how long the effect stays (showTime, ms) and after how many seconds it starts.
 */
public class ChatEmperorWorship extends BaseChatText {
    public AuchorBean userInfo;
    public String contentEmperor;
    public String contentUser;
    /** whether the emperor's own client shows the crowning effect */
    public boolean showEmperor;
    public long showTime;
    public int delay;

    public ChatEmperorWorship() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            if (json.has("userinfo")) {
                userInfo = ChatJsonUtils.parseAuthor(json);
                mAuthorBean = userInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentEmperor = json.optString("content_emperor");
        contentUser = json.optString("content_user");
        showEmperor = json.optInt("show_emperor") == 1 || json.optBoolean("show_emperor");
        showTime = json.optLong("show_time");
        delay = json.optInt("delay");
        return userInfo != null;
    }
}
