package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A clip of the live shared to the room (type 84): it flies across the screen with the sharer
 * ("userinfo") and the line, and a tap opens the clip (its url, cover and id) in its preview;
 * receiver is the room's anchor, set by the room when it queues the fly.
 */
public class ChatShareVideo extends BaseChatText {
    public AuchorBean receiver;
    public String url;
    public String coverUrl;
    public String videoId;

    public ChatShareVideo() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        text = json.optString("text");
        url = json.optString("url");
        coverUrl = json.optString("coverurl");
        videoId = json.optString("videoid");
        return mAuthorBean != null && !TextUtils.isEmpty(text);
    }
}
