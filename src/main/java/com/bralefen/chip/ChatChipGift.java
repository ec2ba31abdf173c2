package com.bralefen.chip;

import com.bralefen.bean.chat.BaseChatText;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/** Room chat 144: chips of a gift fall in the room. */
public class ChatChipGift extends BaseChatText {
    public ChipGiftBean chipGiftBean;

    @Override
    protected boolean parse(JSONObject json) {
        JSONObject chip = json.optJSONObject("chip");
        chipGiftBean = JSONUtils.fromJson(ChipGiftBean.class, (chip != null ? chip : json).toString());
        return chipGiftBean != null;
    }

    /** The message as the message log keeps it. */
    public String getChatChipMessageLog() {
        return "chip room:" + roomId + " icon:" + (chipGiftBean != null ? chipGiftBean.icon : "") + " num:" + (chipGiftBean != null ? chipGiftBean.num : 0);
    }
}
