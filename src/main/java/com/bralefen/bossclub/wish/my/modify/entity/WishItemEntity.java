package com.bralefen.bossclub.wish.my.modify.entity;

/**
 * One gift an anchor can wish for (from the cloud control "boss_club_author_task_gift_android"):
 * the gift, and the bounds, step and default of the wished count. No giftId is the heart-beat value.
 */
public class WishItemEntity {
    public String giftId;
    public String giftName;
    public String giftIcon;
    public long minNum;
    public long maxNum;
    public long step;
    public long defaultNum;
}
