package com.bralefen.lashou.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/** The answer of ACTIVITY.ACTIVITY_LIST: the activity badges the anchor may show on the room. */
public class ActiveLiveIconBean extends BaseBean {
    public List<LiveIcon> list;

    public List<LiveIcon> getList() {
        return list;
    }
}
