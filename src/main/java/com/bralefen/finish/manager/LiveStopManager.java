package com.bralefen.finish.manager;

import com.bralefen.finish.bean.LiveAchievementBean;

/**
 * Keeps what the anchor's last stopped live achieved, for the live-end page to fall back on;
 * null while no stopped live has handed one over.
 */
public class LiveStopManager {
    private static final LiveStopManager INSTANCE = new LiveStopManager();

    private LiveAchievementBean achievement;

    public static LiveStopManager getInstance() {
        return INSTANCE;
    }

    public LiveAchievementBean getAchievement() {
        return achievement;
    }
}
