package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer of WALLET.DISCOUNT_CALCULATION: what an order of orderAmount yuan costs with the
 * coupon couponInfo (none when it can't be used, then calcDesc says why), and the beans it gives.
 */
public class PayCouponBean extends BaseBean {
    public CouponBean couponInfo;
    public String calcDesc = "";
    public double orderAmount;
    public double payAmount;
    public int bean;
    /** how many coupons the user holds */
    public int total;
    public String discountDetail = "";
    public String discountSubtitle = "";
}
