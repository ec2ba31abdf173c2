package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/** Answer to a link prepare: whether the user already applied, under which link, and the queue's length. */
public class LinkPrepareBean extends BaseBean {
    public boolean applied;
    public String linkid;
    /** Applications waiting in the room. */
    public int num;
}
