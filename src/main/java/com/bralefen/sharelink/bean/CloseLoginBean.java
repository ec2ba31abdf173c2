package com.bralefen.sharelink.bean;

/**
 * Posted when the user opens a shared passcode's page: the sign-in screen closes to let it through. The event's
 * type alone is the message, so it has no fields.
 */
public class CloseLoginBean {
}
