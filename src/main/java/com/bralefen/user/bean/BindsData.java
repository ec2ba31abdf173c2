package com.bralefen.user.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/** The answer of Login.GET_BINDS. */
public class BindsData extends BaseBean {
    public List<BindBean> binds;
}
