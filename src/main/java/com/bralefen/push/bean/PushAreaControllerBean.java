package com.bralefen.push.bean;

/**
 * Push 52: a message from the room controllers' area. Its text (mText) is all the message centre shows, so it
 * has no fields of its own.
 */
public class PushAreaControllerBean extends BasePushMessage {
}
