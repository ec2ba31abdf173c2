/*
 * Message built directly from its constructor values; parse always returns false, so message JSON
 * never fills it.
 */
package com.bralefen.bean.chat;

import android.annotation.SuppressLint;

import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class ChatCollectPrommBean extends BaseChatText {
    public String icon;
    public String title;
    public String textMsg;

    public ChatCollectPrommBean(int msgType, String icon, String title,String textMsg) {
        // Sets the inherited type field, because no JSON parsing sets it for this class.
        this.type = msgType;
        this.icon = icon;
        this.title = title;
        this.textMsg = textMsg;
    }

    @Override
    protected boolean parse(JSONObject json) {
        return false;
    }

}
