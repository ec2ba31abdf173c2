package com.bralefen.push.bean;

/**
 * Push 375: the dressed-up background of the user's private chats changed; posted on the live bus so an open
 * chat loads it again. The event's type alone is the message, so it adds no fields.
 */
public class PushSiXinDressupBackground extends BasePushMessage {
}
