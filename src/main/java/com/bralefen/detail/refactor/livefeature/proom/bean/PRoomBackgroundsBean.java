package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;

/**
 * The answer of a background list request: the backgrounds in titled groups.
 */
public class PRoomBackgroundsBean extends BaseBean {
    public ArrayList<Group> list;

    public static class Group {
        public String title;
        public ArrayList<PRoomBackgroundBean> backgrounds;
    }
}
