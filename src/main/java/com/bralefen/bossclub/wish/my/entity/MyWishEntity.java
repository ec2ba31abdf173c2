package com.bralefen.bossclub.wish.my.entity;

/**
 * The anchor's current wish (/BossClub/Member/getMyAuthorTask): the wished gift, the text, how many
 * of the targetNum gifts have come in, and the seconds left.
 */
public class MyWishEntity {
    public long leftTime;
    public String giftId;
    public String giftIcon;
    public String taskContent;
    public long num;
    public long targetNum;

    /** How far the wish is fulfilled, in percent (over 100 once more came in than wished). */
    public long getPercentage() {
        return targetNum <= 0 ? 0 : num * 100 / targetNum;
    }
}
