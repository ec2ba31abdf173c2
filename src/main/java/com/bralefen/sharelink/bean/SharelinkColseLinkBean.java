package com.bralefen.sharelink.bean;

/**
 * Posted when the user opens a shared passcode's page: a live room that is linking (on the mic) closes the link
 * before the app leaves it. The event's type alone is the message, so it has no fields.
 */
public class SharelinkColseLinkBean {
}
