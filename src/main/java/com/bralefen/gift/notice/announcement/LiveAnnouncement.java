package com.bralefen.gift.notice.announcement;

/**
 * A room's announcement as the room sync ("room_notice") and the chat message carry it: the
 * anchor's text, whether it was set or deleted, and its version (the sync key's). A forbidden one
 * was taken down by review and clears the shown announcement.
 */
public class LiveAnnouncement {
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_DELETE = 2;

    public String liveid;
    public String notice;
    public int type;
    public long version;
    /** 1: taken down by review. */
    public int forbidden;

    public boolean isForbidden() {
        return forbidden == 1;
    }
}
