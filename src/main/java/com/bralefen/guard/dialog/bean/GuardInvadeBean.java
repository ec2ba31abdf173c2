package com.bralefen.guard.dialog.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/** The anchors an expedition may invade, as the invade list answers them. */
public class GuardInvadeBean extends BaseBean {
    public List<ExpeditionAuthorBean> liveInfoList;
}
