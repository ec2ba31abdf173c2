package com.bralefen.push.bean;

/**
 * Push 276: the treasure boxes of the room changed; the room loads them again. The push's type alone is the
 * message, so it adds no fields.
 */
public class PushTreasureBoxBean extends BasePushMessage {
}
