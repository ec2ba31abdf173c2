/*
 * Notice message parsed from JSON: parse accepts only four type codes, copies the notice fields,
 * and reports success only when the text is non-empty.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.detail.gift.model.GiftEffectModel;

import org.json.JSONObject;

public class ChatActiveNotice extends BaseChatText {

    /**
     * This field hides BaseChat.text. parse sets it from the message's text and checks it, as the
     * String constructor sets it.
     */
    public String text;
    public String name;
    public String jump_url;
    public String unique;
    public String font_color;
    public int pos;
    public long show_length;
    public GiftEffectModel funny_repeat_room_effect;

    @Override
    protected boolean parse(JSONObject json) {
        // 256 and 257 are the directed codes that replaceDirectedMessageType maps to 123 and 131,
        // so the notice parses whether or not that mapping ran first; any other type returns false
        // and sets nothing.
        if (this.type == 123 || this.type == 131
                || this.type == 256 || this.type == 257) {
            text = json.optString("text");
            unique = json.optString("unique");
            name = json.optString("name");
            show_length = json.optLong("show_length");
            jump_url = json.optString("jump_url");
            font_color = json.optString("font_color");
            pos = json.optInt("pos");
            String str = json.optString("funny_repeat_room_effect");
            // The effect is parsed only when the key holds a non-empty string; otherwise the field
            // keeps its earlier value.
            if (!TextUtils.isEmpty(str)) {
                funny_repeat_room_effect = JSONUtils.fromJson(GiftEffectModel.class, str);
            }
            return !TextUtils.isEmpty(text);
        }
        return false;
    }

    public ChatActiveNotice(String text) {
        this.text = text;
    }

    public ChatActiveNotice() {
    }

}
