package com.bralefen.finish.bean;

/**
 * What the anchor's stopped live earned: its beans (the live-end page's fallback figures read it).
 */
public class LiveAchievementBean {
    public long beans;
}
