package com.bralefen.push.bean;

/**
 * Pushes 39 and 44: a private message arrived. PushMessage maps its inner type (sxType: 10 a bump notice, 16 a
 * mention, ...) to the notification's text; the sender is sendUserId.
 */
public class PushMessageBean extends BasePushMessage {
    public int sxType;
}
