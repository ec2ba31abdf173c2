package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * Push 300: a new sticker effect is offered to the broadcaster (its id, pictures, text and how many used it);
 * the room shows it in a dialog, from which it can be put on at once.
 */
public class PushStickerNewBean extends BasePushMessage {
    public String texiao_id;
    public boolean supportWebp;
    public String texiao_url;
    public String texiao_img_normal;
    public String texiao_text;
    public String prompt_icon;
    public Integer used_num;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        texiao_id = json.optString("texiao_id");
        supportWebp = json.optBoolean("supportWebp");
        texiao_url = json.optString("texiao_url");
        texiao_img_normal = json.optString("texiao_img_normal");
        texiao_text = json.optString("texiao_text");
        prompt_icon = json.optString("prompt_icon");
        used_num = json.has("used_num") ? json.optInt("used_num") : null;
    }

    @Override
    public String toString() {
        return "PushStickerNewBean{texiao_id=" + texiao_id + ", used_num=" + used_num + '}';
    }
}
