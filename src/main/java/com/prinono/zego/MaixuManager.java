package com.prinono.zego;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.utils.LivingLog;

/**
 * The mic queue ("maixu") timing of one room. The queue itself comes with the room's audience
 * pushes (1401), which also carry how long a member may wait on it (maixuWaittime); this keeps
 * that wait for the room and, on the watching side, a timer that refreshes the queue state when
 * the wait is over. The anchor side uses the shared instance, each watch screen its own.
 */
public class MaixuManager {
    private static final String TAG = "MaixuManager";
    private static MaixuManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable waitOver = new Runnable() {
        @Override
        public void run() {
            refreshMaixu(liveId, version, false);
        }
    };

    private String liveId;
    private long version;
    private long waitTimeMs;
    private boolean entered;
    private long lastRefreshTime;

    public static synchronized MaixuManager getInstance() {
        if (instance == null) {
            instance = new MaixuManager();
        }
        return instance;
    }

    /** Binds to a room (version: the queue version known so far); what was kept of another room is dropped. */
    public void init(String liveId, long version) {
        if (!TextUtils.equals(this.liveId, liveId)) {
            stop();
            waitTimeMs = 0;
            lastRefreshTime = 0;
        }
        this.liveId = liveId;
        this.version = version;
    }

    /** The room's screen is shown: the wait timer may run again. */
    public void enterRoom(String liveId, long version) {
        init(liveId, version);
        entered = true;
        if (waitTimeMs > 0) {
            schedule();
        }
    }

    /** The wait on the queue of the room, in milliseconds. */
    public void setWaitTime(String liveId, long waitTimeMs) {
        if (!isCurrent(liveId)) {
            return;
        }
        this.waitTimeMs = Math.max(0, waitTimeMs);
    }

    public long getWaitTime() {
        return waitTimeMs;
    }

    /** Sets the wait and starts it over: the queue is refreshed when it ends. */
    public void startWaitTimer(String liveId, long waitTimeMs) {
        if (!isCurrent(liveId)) {
            return;
        }
        setWaitTime(liveId, waitTimeMs);
        entered = true;
        schedule();
    }

    /**
     * The queue of the room changed (version: the queue's version, 0 when unknown); a forced
     * refresh (a push for this user) starts the wait over.
     */
    public void refreshMaixu(String liveId, long version, boolean force) {
        if (!isCurrent(liveId)) {
            return;
        }
        if (version > this.version) {
            this.version = version;
        }
        lastRefreshTime = System.currentTimeMillis();
        LivingLog.debug(TAG, "refreshMaixu live=" + liveId + " version=" + this.version + " force=" + force);
        if (force && entered) {
            schedule();
        }
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /** Stops the wait timer; the room stays bound. */
    public void stop() {
        handler.removeCallbacks(waitOver);
        entered = false;
    }

    public void release() {
        stop();
        liveId = null;
        version = 0;
        waitTimeMs = 0;
        lastRefreshTime = 0;
    }

    private boolean isCurrent(String liveId) {
        return !TextUtils.isEmpty(liveId) && TextUtils.equals(this.liveId, liveId);
    }

    private void schedule() {
        handler.removeCallbacks(waitOver);
        if (waitTimeMs > 0) {
            handler.postDelayed(waitOver, waitTimeMs);
        }
    }
}
