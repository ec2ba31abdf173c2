package com.bralefen.payment.bean;

/**
 * One recharge pack: its id and its price in yuan (rmb).
 */
public class ChargePackItem {
    public String pack_id;
    public String rmb;
}
