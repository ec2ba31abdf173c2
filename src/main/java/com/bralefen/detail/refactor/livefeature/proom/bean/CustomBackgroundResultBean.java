package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer of setting a room's own background: the background as the server stored it.
 */
public class CustomBackgroundResultBean extends BaseBean {
    public PRoomBackgroundBean background;

    public PRoomBackgroundBean getBackground() {
        return background;
    }
}
