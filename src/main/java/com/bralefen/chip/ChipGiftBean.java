package com.bralefen.chip;

/**
 * A gift's chips (room chat 144): the picture of a chip and how many fall, for the anchor (uid)
 * of the room (roomid) they fall in.
 */
public class ChipGiftBean {
    public String icon;
    public int num;
    public String uid;
    public String roomid;
}
