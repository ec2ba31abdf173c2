package com.bralefen.bean.chat;

import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * The anchor set or deleted the room's announcement, or review took it down (type 119). The
 * announcement comes under "notice" as the room sync's "room_notice" carries it; the room's chat
 * shows a set one.
 */
public class ChatLiveAnnouncement extends BaseChatText {
    public LiveAnnouncement liveAnnouncement;

    public ChatLiveAnnouncement() {
    }

    @Override
    protected boolean parse(JSONObject json) {
        JSONObject notice = json.optJSONObject("notice");
        if (notice != null) {
            liveAnnouncement = JSONUtils.fromJson(LiveAnnouncement.class, notice.toString());
        }
        if (liveAnnouncement != null && liveAnnouncement.liveid == null) {
            liveAnnouncement.liveid = mRelateId;
        }
        return liveAnnouncement != null;
    }
}
