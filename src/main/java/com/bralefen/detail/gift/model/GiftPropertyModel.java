package com.bralefen.detail.gift.model;

/**
 * The "property" object of a gift in a gift list: what the panel shows for it and the switches
 * that decide how it may be sent. A switch is 1 for on; a missing one reads 0.
 */
public class GiftPropertyModel {
    /** Panel cell: the top line (replaces the price) and the bottom line (e.g. "99 roses"). */
    public String desctop;
    public String desc;
    /** A red packet's pack name. */
    public String packname;
    /** Experience the receiver gains, shown in chat. */
    public String descexp;
    /** The user level a privilege gift needs. */
    public int level;
    /** Shown when the gift can't be sent here or now. */
    public String not_support_toast;
    public String click_toast;
    public GiftUpgrade gift_upgrade;

    public int repeatGift;
    public int effectGift;
    public int faceu;
    public int gift3d;
    public int virtual;
    public int member;
    public int privilege;
    public int club;
    public int club_level;
    public int knight_club;
    public int knight_club_level;
    public int boss_club;
    public int need_charge;
    public long charge_amount;
    /** Free PK gift: one may be sent every pk_free_interval seconds. */
    public int pk_free;
    public int pk_free_interval;
    public int heartbeat_lock;
    public int lucky_bag;
    public int progress;
    public int title;
    public int multi_mode;
    /** How the gift's price is deducted. */
    public int deduct_type;
    public int send_together_gift;
    /** The send-together settings of a send-together gift. */
    public GiftSendTogether send_together;
    public int battle;
    public int occupy;
    /** Funny repeat gifts: the price of each send after the first. */
    public int funny_repeat;
    public long funny_repeat_price;
    /** Funny repeat gifts: the effect (a zip of pictures) played over the panel while they are sent. */
    public GiftEffectModel funny_repeat_send_effect;
    /** Welfare gifts: the least anchor level that may receive them. */
    public int anchor_level;
}
