package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

/** The answer of Login.VERIFIED_INFO. */
public class VerifiedInfoData extends BaseBean {
    public VerifiedInfoBean verifiedinfo;
}
