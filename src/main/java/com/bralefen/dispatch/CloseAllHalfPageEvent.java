package com.bralefen.dispatch;

/**
 * Posted when every half-screen web page over a room is to close (a page asked for it, or the room changes).
 * The event's type alone is the message, so it has no fields.
 */
public class CloseAllHalfPageEvent {
}
