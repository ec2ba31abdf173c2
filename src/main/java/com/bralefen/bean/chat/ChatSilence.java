/*
 * Parses a mute message into a chat line. It reads the muted user and the text, reads the operator
 * when "operator" is present, and adds a name span for the muted user to the head of the line. It
 * returns true only when both users parse. A JSONException from either parse makes it return
 * false.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;
import com.bralefen.livespan.lib.base.SpanBean;
import com.bralefen.livespan.spankind.capsulation.SpanArrayWrapperBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user muted in the room: the muted user ("userinfo") and who muted them ("operator"). Like a
 * kick-out, it is read only when both are there.
 */
public class ChatSilence extends BaseChatText {
    public AuchorBean mOperator;

    public ChatSilence() {
    }

    @Override
    protected boolean parse(JSONObject jsonObj) {
        try {
            mAuthorBean = ChatJsonUtils.parseAuthor(jsonObj);
            text = jsonObj.optString("text");
            JSONObject operatorJson = jsonObj.optJSONObject("operator");
            if (operatorJson != null) {
                mOperator = ChatJsonUtils.parseAuthor(operatorJson);
            }
            if (mAuthorBean != null) {
                // A wrapper that is already set is reused, so each parse adds one more span to it.
                if (mBaseSpannableImp == null) {
                    mBaseSpannableImp = SpanArrayWrapperBuilder.createAuthorWrapper();
                }
                SpanBean spanBean = new SpanBean();
                spanBean.setData(66, mAuthorBean);
                spanBean.setData(67, mAuthorBean.spanKnight);
                mBaseSpannableImp.addSpanBean(spanBean);
            }
            // The line's name span is already added before this check, so it stays on the object
            // even when this returns false.
            return mAuthorBean != null && mOperator != null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
