package com.bralefen.push.bean;

/**
 * Push 147: an urgent notice, told by the push's title and text.
 * It adds no fields of its own.
 */
public class PushUrgentBean extends BasePushMessage {
}
