package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new viewer the room is told about (type 311), with a button for chatting them up ("撩一撩").
 * state 0 offers the button; 1 once it was used.
 */
public class ChatNewUserByPush extends BaseChatText {
    public int state;
    public String buttonText;

    public ChatNewUserByPush() {
    }

    /**
     * The new viewer, drawn at the head of the line with the usual author tags.
     */
    public void setUser(AuchorBean user) {
        mAuthorBean = user;
        if (user != null) {
            mBaseSpannableImp = SpanArrayWrapperBuilder.createAuthorWrapper();
            SpanBean spanBean = new SpanBean();
            spanBean.setData(66, user);
            if (user.spanKnight != null) {
                spanBean.setData(67, user.spanKnight);
            }
            mBaseSpannableImp.addSpanBean(spanBean);
        }
    }

    @Override
    protected boolean parse(JSONObject json) {
        try {
            setUser(ChatJsonUtils.parseAuthorObject(json.optJSONObject("user")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        text = json.optString("content");
        buttonText = json.optString("button");
        return mAuthorBean != null;
    }
}
