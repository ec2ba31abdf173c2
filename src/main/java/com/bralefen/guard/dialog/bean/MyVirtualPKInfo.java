package com.bralefen.guard.dialog.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/** The virtual PK page: its tabs, its side bar entries and its background image. */
public class MyVirtualPKInfo extends BaseBean {
    public List<Tab> tab;
    public List<Side> side;
    public String background;
}
