package com.bralefen.payment.bean;

/**
 * Posted on the event bus when the user drops the chosen coupon in the coupon list; the payment
 * screen then shows the price without a coupon. The event carries nothing else.
 */
public class CouponCancelEvent {
}
