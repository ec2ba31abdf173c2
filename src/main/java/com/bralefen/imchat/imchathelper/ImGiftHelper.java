package com.bralefen.imchat.imchathelper;

import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.comment.GiftBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the gift of a private gift message from its text JSON. */
public class ImGiftHelper {
    private static final ImGiftHelper INSTANCE = new ImGiftHelper();

    public static ImGiftHelper getInstance() {
        return INSTANCE;
    }

    public static GiftBean parseGift(String json) throws JSONException {
        return ChatJsonUtils.parseGiftBean(new JSONObject(json));
    }
}
