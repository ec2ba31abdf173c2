package com.bralefen.moment.bean;

import com.bralefen.bean.AuchorBean;

/** The top of the clips page: the anchor of the live and the live's title. */
public class MomentHeadBean {
    public AuchorBean userInfo;
    public String title;
}
