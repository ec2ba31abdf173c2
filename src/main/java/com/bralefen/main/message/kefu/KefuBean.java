package com.bralefen.main.message.kefu;

/**
 * An EventBus event: the customer-service conversation (KefuUtils.KEFU_UID) has changed, so the
 * message list reloads. Its type alone is the message; it carries nothing.
 */
public class KefuBean {
}
