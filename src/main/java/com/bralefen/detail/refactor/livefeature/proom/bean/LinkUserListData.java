package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/** The link applications waiting in a party room. */
public class LinkUserListData extends BaseBean {
    public Applies applies;

    public static class Applies {
        public int total;
    }
}
