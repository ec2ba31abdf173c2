package com.bralefen.bean.chat;

import org.json.JSONObject;

/**
 * The room's popularity changed (type 290): its current heat and the highest it reached.
 */
public class ChatUpdateHeat extends BaseChat {
    public long current_heat;
    public long highest_heat;

    public ChatUpdateHeat() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        current_heat = json.optLong("current_heat");
        highest_heat = json.optLong("highest_heat");
        return true;
    }
}
