package com.bralefen.push.bean;

/**
 * Push 251: a knight group arrived in a room. The knight group notice dialog shows the push's title and text
 * (mTitle, mText), so the bean adds no fields of its own.
 */
public class KnightGroupBefallingBean extends BasePushMessage {
}
