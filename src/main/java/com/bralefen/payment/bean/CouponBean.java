package com.bralefen.payment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A recharge coupon of the coupon list (WALLET.COUPON_LIST) and of a discount answer.
 * couponStatus is "NORMAL" for a usable coupon; couponType "AWARD_BEAN" gives beans on top.
 */
public class CouponBean {
    public String couponCode = "";
    public String title = "";
    public List<String> highlightTitleText = new ArrayList<>();
    public String couponType = "";
    public String couponTypeDesc = "";
    public String couponDiscountTitle = "";
    public String couponStatus = "";
    public String payDesc = "";
    /** the least order amount, in yuan, the coupon applies to */
    public float leastConsumeAmount;
    /** when the coupon becomes usable, in milliseconds */
    public long startTime;
    public String expireAt = "";
    public String expireTip = "";
    /** chosen in the list (not sent by the server) */
    public boolean isSelected;
}
