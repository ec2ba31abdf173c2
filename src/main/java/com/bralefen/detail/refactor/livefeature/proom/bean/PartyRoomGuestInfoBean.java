package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/** A guest's seat-order settings and record, as the guest and the ordering user see them. */
public class PartyRoomGuestInfoBean extends BaseBean {
    private String nickname;
    private String avatar;
    /** Coins a session. */
    private int price;
    /** Minutes a session. */
    private int duration;
    /** 0 off, 1 or 2 taking orders. */
    private int guest_status;
    private int order_success;
    private String order_rate;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPrice() {
        return price;
    }

    public int getDuration() {
        return duration;
    }

    public int getGuest_status() {
        return guest_status;
    }

    public int getOrder_success() {
        return order_success;
    }

    public String getOrder_rate() {
        return order_rate;
    }
}
