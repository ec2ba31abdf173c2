package com.bralefen.bean.chat;

import java.util.Date;

import org.json.JSONObject;

/**
 * The anchor's income of the last seven days (type 195), as of "datetime" (seconds): the room
 * keeps the newest day's figure.
 */
public class ChatAccessDay extends BaseChat {
    public Date datetime;
    public long income_p_seven_days;

    public ChatAccessDay() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        long seconds = json.optLong("datetime");
        datetime = new Date(seconds > 0 ? seconds * 1000 : System.currentTimeMillis());
        income_p_seven_days = json.optLong("income_p_seven_days");
        return true;
    }
}
