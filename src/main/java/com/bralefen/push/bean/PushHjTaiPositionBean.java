package com.bralefen.push.bean;

/**
 * Push 150: the user's place in the recommendation slots changed; the push's text tells it. It adds no fields
 * of its own.
 */
public class PushHjTaiPositionBean extends BasePushMessage {
}
