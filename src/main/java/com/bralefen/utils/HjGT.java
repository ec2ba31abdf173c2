package com.bralefen.utils;

import android.content.Context;

import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;

/** Reports of the watch screen: the viewer closing a live room, with where the room came from. */
public class HjGT {
    static final String EVENT_CLOSE_LIVE = "close_live";

    public static void reportCloseLive(Context context, String liveId, String from, String watchType, String authorId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("from", from == null ? "" : from);
        params.put("watch_type", watchType == null ? "" : watchType);
        params.put("author", authorId == null ? "" : authorId);
        EventAgentWrapper.onEvent(context, EVENT_CLOSE_LIVE, params);
    }
}
