package com.bralefen.payment.bean;

/**
 * Posted on the event bus when a recharge page closes, so web pages that opened it can refresh.
 */
public class PaymentPageFinish {
    public boolean success;
}
