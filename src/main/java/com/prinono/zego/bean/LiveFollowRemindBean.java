package com.prinono.zego.bean;

/**
 * Posted on the push bus when the server asks the watching viewer to follow the anchor
 * (push type 117); liveTs 1 asks the live screen to show its follow reminder.
 */
public class LiveFollowRemindBean {
    public int liveTs;
}
