/*
 * Extends an at-message with a gift bean and an optional receiver, both read from the message
 * JSON. Older messages without a "url2" key are unwrapped through two nested "content" strings
 * before the gift and receiver keys are read. setGiftJson writes a new gift back into that JSON
 * and reserializes it into message.
 */
package com.qihoo.qchat.model;

import android.text.TextUtils;

import com.bralefen.bean.comment.GiftBean;
import com.qihoo.qchat.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessageBody extends AtMessageBody {

    public static final String GIFT_JSON_KEY = "url2";

    private GiftBean mGiftBean;
    private BizUser receiver;
    private JSONObject messageJson;

    public GiftMessageBody(String str) {
        super(str);
        parseJson(str);
    }

    /**
     * A JSONException stops parsing where it happens, so a bad receiver string leaves the gift
     * already set and receiver null.
     */
    private void parseJson(String json) {

        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            messageJson = new JSONObject(json);

            // 兼容老版本
            if (!messageJson.has(GIFT_JSON_KEY) && messageJson.has("content")) {
                String content = messageJson.optString("content");
                if (!TextUtils.isEmpty(content)) {
                    JSONObject objectJson = new JSONObject(content);
                    String s = objectJson.optString("content");
                    messageJson = new JSONObject(s);
                }
            }
            String url2 = messageJson.optString(GIFT_JSON_KEY);
            String receiverInfo = messageJson.optString("receiver");

            mGiftBean = MessageUtils.getGiftBeanF(url2);

            if (!TextUtils.isEmpty(receiverInfo)) {
                JSONObject jsonObject = new JSONObject(receiverInfo);
                receiver = new BizUser();
                // A missing uid reads as 0 and missing names as empty strings.
                receiver.setUserId(jsonObject.optLong("uid"));
                receiver.setNickname(jsonObject.optString("nickname"));
                receiver.setAvatar(jsonObject.optString("avatar"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GiftBean getGiftBean() {
        return mGiftBean;
    }

    public BizUser getReceiver() {
        return receiver;
    }

    /**
     * Creates an empty JSON object when parsing never produced one; for unwrapped old messages the
     * key lands in the inner object, which then becomes message.
     */
    public void setGiftJson(String giftJson) {
        if (messageJson == null) {
            messageJson = new JSONObject();
        }
        try {
            messageJson.put(GIFT_JSON_KEY, giftJson);
            mGiftBean = MessageUtils.getGiftBeanF(giftJson);
            message = messageJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setReceiver(BizUser receiver) {
        this.receiver = receiver;
    }
}
