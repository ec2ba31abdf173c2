package com.bralefen.mytaskredpoint;

/**
 * Told when the unread count of a red point type (200100 notices, 200101 messages, 200103 tasks)
 * changes.
 */
public interface MoreRedPointListener {
    void onMoreRedPointChanged(int type, int unreadNum);
}
