package com.bralefen.imchat.bean.messagesub;

/**
 * The typed extra of a private message, by message type; the chat's holders tell the kinds apart
 * by their subclass, which holds the fields, so the base declares none.
 */
public abstract class MessageSubBean {
}
