package com.bralefen.detail.gift.model.list;

/**
 * The discount state of a gift list ("half" of the list's answer), posted to the room when the list
 * is loaded: the gift button shows the discount icon and text while halfFlag is 0 or 1.
 */
public class GiftHalfBean {
    /** The gift list (platform) the discount belongs to. */
    public int type;
    /** 0 or 1: a discount is on; any other value (-1 when the list has none): no discount. */
    public int halfFlag = -1;
    /** The discount text on the gift button, e.g. "5折". */
    public String halfPercentText;
}
