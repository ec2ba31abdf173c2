package com.bralefen.live.areacontroller;

import com.bralefen.bean.AuchorBean;

/**
 * One admin of the anchor's rooms, as the admin list sends it.
 */
public class AreaControllerUserBean {
    public AuchorBean user;
}
