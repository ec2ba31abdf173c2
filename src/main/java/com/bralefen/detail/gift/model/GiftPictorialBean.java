package com.bralefen.detail.gift.model;

/**
 * A gift's collection ("pictorial") progress as the room's push hands it on: the collection's settings, the stars
 * reached and the text of the next target. The gift title keeps it beside the cached title.
 */
public class GiftPictorialBean {
    public String giftCollectionConfig;
    public int starNum;
    public String targetStr;
}
