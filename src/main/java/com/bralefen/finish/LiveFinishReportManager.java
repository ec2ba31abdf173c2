/*
 * Singleton holding one live's id and start time. release reports live_finish_report with the id
 * and the seconds the live ran, then resets both.
 */
package com.bralefen.finish;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of an anchor's live: startReport marks when the live given by setLiveId began,
 * release reports how long it ran and forgets it.
 */
public class LiveFinishReportManager {

    private static final String EVENT_LIVE_FINISH = "live_finish_report";

    private static LiveFinishReportManager instance;

    private String liveId;
    private long startTime;

    public static synchronized LiveFinishReportManager getInstance() {
        if (instance == null) {
            instance = new LiveFinishReportManager();
        }
        return instance;
    }

    public synchronized void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public synchronized void startReport() {
        startTime = SystemClock.elapsedRealtime();
    }

    public synchronized void release() {
        // Reports only after both setLiveId and startReport have been called; otherwise it only
        // resets.
        if (!TextUtils.isEmpty(liveId) && startTime > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("liveid", liveId);
            // elapsedRealtime is monotonic, so wall-clock changes do not skew the result. Integer
            // division drops the remainder, so 90,500 ms gives 90.
            params.put("duration", (SystemClock.elapsedRealtime() - startTime) / 1000);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), EVENT_LIVE_FINISH, params);
        }
        liveId = null;
        startTime = 0;
    }
}
