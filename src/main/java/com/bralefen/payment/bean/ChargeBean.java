package com.bralefen.payment.bean;

/**
 * The answer to a charge request: the charge and the payment order to hand to the channel's SDK.
 */
public class ChargeBean {
    public ChargeInfo charge_info;
    public HBXTInfo hbxt_info;
}
