package com.bralefen.lashou.bean;

/**
 * The room's activity badges as one sync value carries them ("activity_icon", or
 * "activity_icon_new" with isNew set, whose badges are tangram templates); the badges themselves
 * are read from the same value by LashouSubscriptManager.
 */
public class ActivityIconBean {
    public boolean isNew;
}
