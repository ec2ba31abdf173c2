package com.bralefen.me.bean;

import com.bralefen.bean.AuchorBean;

/**
 * One bound account. is_notice 1 means its fans' notices reach this account. max_id is the id of
 * its newest message. type is set only on the bus event: 1 unbound, 2 notice setting changed.
 */
public class BindAccountInfo {
    public String uid;
    public int is_notice;
    public long max_id;
    public AuchorBean user_info;
    public int type;
}
