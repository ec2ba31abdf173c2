package com.bralefen.payment.bean;

/**
 * Posted on the event bus when a recharge page has read the wallet: success, the coins the order
 * bought (amount), from "charge" when the balance rose after a payment, and whether the gift
 * panel should offer to send again.
 */
public class ChargeResult {
    public boolean success;
    public long amount;
    public String from;
    public boolean showAgainSendDialog;
}
