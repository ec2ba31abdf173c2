package com.bralefen.bean.comment;

/**
 * The gift of a gift comment, as its "extend" JSON gives it.
 */
public class Gift {
    public String giftid;
    public String giftname;
    public String gifticon;
    public int amount;
}
