package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

/** How many stars (likes) the user's works have collected. */
public class StarNumBean extends BaseBean {
    public long num;
}
