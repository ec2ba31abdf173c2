package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

/**
 * A paid private-chat gift to the anchor (type 66). It reads like a room gift; the anchor's
 * balance and seven-day income come with it, and mSender is the payer.
 */
public class ChatSimiPay extends ChatGift {
    public AuchorBean mSender;

    public ChatSimiPay() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        boolean ok = super.parse(json);
        mSender = mAuthorBean;
        return ok && mSender != null && mReceiver != null;
    }
}
