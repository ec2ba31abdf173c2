package com.bralefen.push.bean;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Push 24: someone (operator) commented on the user's feed, or replied to a comment (quote, with its writer),
 * or sent a gift with a comment (its text).
 */
public class PushCommentBean extends BasePushMessage {
    public String relateid;
    public String content;
    public String gift_text;
    public String operatorInfo;
    public String quoteInfo;
    public AuchorBean operator;
    public Quote quote;

    /** The comment replied to and who wrote it. */
    public static class Quote {
        public String content;
        public AuchorBean user;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        relateid = json.optString("relateid");
        content = json.optString("content");
        gift_text = json.optString("gift_text");
        JSONObject o = json.optJSONObject("operator");
        operatorInfo = o == null ? null : o.toString();
        JSONObject q = json.optJSONObject("quote");
        quoteInfo = q == null ? null : q.toString();
        convert();
    }

    /** The text of a gift sent with the comment; empty for a plain comment. */
    public String getGiftText() {
        return gift_text;
    }

    @Override
    public void convert() {
        if (operator == null && !TextUtils.isEmpty(operatorInfo)) {
            operator = JSONUtils.fromJson(AuchorBean.class, operatorInfo);
        }
        if (quote == null && !TextUtils.isEmpty(quoteInfo)) {
            quote = JSONUtils.fromJson(Quote.class, quoteInfo);
        }
    }
}
