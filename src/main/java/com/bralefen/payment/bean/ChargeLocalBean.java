package com.bralefen.payment.bean;

/**
 * The last recharge choice of a user, kept in the preferences as JSON: the mode (1 a pack, 2 a
 * typed amount), the channel (75 WeChat, 76 Alipay) and, in mode 1, the pack id.
 */
public class ChargeLocalBean {
    public int pay_mode;
    public int pay_type_pref;
    public String pay_money;
}
