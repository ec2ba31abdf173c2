package com.bralefen.bean.event;

/**
 * Posted when the user changes the remark (private name) of another user, the one with uid, so
 * that views showing that user's name show it anew.
 */
public class UserRemarkUpdateEvent {
    private final String uid;

    public UserRemarkUpdateEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
