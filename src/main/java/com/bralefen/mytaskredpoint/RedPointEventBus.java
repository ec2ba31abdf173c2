package com.bralefen.mytaskredpoint;

/**
 * Posted when a red point (unread count) should be fetched again; type names which one: 200100
 * notices, 200101 messages, 200103 tasks.
 */
public class RedPointEventBus {
    public int type;
}
