package com.bralefen.bean.chat;

import com.bralefen.countdown.info.TimerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A room message (type 370) that starts countdowns: its "list" holds the timers, each with its id
 * (count_down_id), its length in seconds (target), when it expires (exipre_time, seconds) and what
 * it is for (action), as the countdown manager reads them too.
 */
public class ChatCountDownChat extends BaseChatText {
    private final ArrayList<TimerInfo> timerList = new ArrayList<>();

    public ChatCountDownChat() {
    }

    /**
     * Never null; empty when the message held no timer.
     */
    public ArrayList<TimerInfo> getTimerList() {
        return timerList;
    }

    /**
     * True when at least one timer came with the message.
     */
    @Override
    protected boolean parse(JSONObject json) {
        timerList.clear();
        text = json.optString("text");
        JSONArray list = json.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                TimerInfo info = new TimerInfo();
                info.id = item.optString("count_down_id");
                info.timeout = item.optLong("exipre_time") * 1000;
                info.countdowntime = item.optLong("target") * 1000;
                info.totalTime = item.optLong("target");
                info.type = item.optString("action");
                timerList.add(info);
            }
        }
        return !timerList.isEmpty();
    }
}
