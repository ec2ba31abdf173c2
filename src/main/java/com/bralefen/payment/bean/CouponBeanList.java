package com.bralefen.payment.bean;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.List;

/** The answer of WALLET.COUPON_LIST: the user's coupons and the page that explains them. */
public class CouponBeanList extends BaseBean {
    public String schema = "";
    public List<CouponBean> list = new ArrayList<>();
}
