package com.bralefen.me.bean;

import com.bralefen.bean.AuchorBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/** One page of a user list (the blacklist, followers, followings): offset is where the next page starts. */
public class FollowInfo extends BaseBean {
    public List<AuchorBean> users;
    public int offset;
    public boolean more;
    public int total;
}
