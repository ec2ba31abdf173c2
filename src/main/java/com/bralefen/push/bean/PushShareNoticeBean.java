package com.bralefen.push.bean;

/**
 * Push 63: a notice about the user's share (someone opened it, an award came with it), told by the push's text.
 * It adds no fields of its own.
 */
public class PushShareNoticeBean extends BasePushMessage {
}
