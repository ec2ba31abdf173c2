package com.bralefen.payment.bean;

/**
 * The WeChat Pay answer, posted on the event bus: the prepay id of the order it answers, the
 * response type (0 for a payment) and WeChat's error code (0 paid, -2 cancelled) and message.
 */
public class PayResultEventBean {
    public String prepayId;
    public int type;
    public int errno;
    public String errmsg;
}
