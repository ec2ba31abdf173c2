package com.bralefen.giftnew.event;

/** A long press on a gift of the panel: the gift and the page that tells about it. */
public class GiftLongClickEvent {
    public String giftId;
    public String url;
}
