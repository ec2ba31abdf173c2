package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/** The answer of Account.BIND_LIST: the accounts bound to the logged-in one. */
public class BindAccountData extends BaseBean {
    public List<BindAccountInfo> list;
}
