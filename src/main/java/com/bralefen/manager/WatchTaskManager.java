package com.bralefen.manager;

import android.os.SystemClock;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;

/**
 * Times the watching of one room at a time: startTask begins it (room, sub tab, tjdot, how the
 * room was reached), stopTask reports how long it was watched, reset drops it unreported (the
 * room is being replaced before it could count).
 */
public class WatchTaskManager {
    static final String EVENT = "watch_live_duration";

    private String liveId;
    private String subTag;
    private String tjdot;
    private String source;
    private long startedAt;

    public void startWatchTask(String liveId, String subTag, String tjdot, String source) {
        startTask(liveId, subTag, tjdot, source);
    }

    public void startTask(String liveId, String subTag, String tjdot, String source) {
        stopTask();
        this.liveId = liveId;
        this.subTag = subTag;
        this.tjdot = tjdot;
        this.source = source;
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public void stopTask() {
        if (liveId == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("subtag", subTag == null ? "" : subTag);
        params.put("tjdot", tjdot == null ? "" : tjdot);
        params.put("source", source == null ? "" : source);
        params.put("duration", (SystemClock.elapsedRealtime() - startedAt) / 1000);
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), EVENT, params);
        reset();
    }

    public void reset() {
        liveId = null;
        subTag = null;
        tjdot = null;
        source = null;
        startedAt = 0;
    }
}
