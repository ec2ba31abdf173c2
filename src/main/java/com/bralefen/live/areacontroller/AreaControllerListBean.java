/*
 * Holds the parsed body of the admin list request, one entry per admin.
 */
package com.bralefen.live.areacontroller;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The anchor's admins (AreaController.LIST).
 */
public class AreaControllerListBean extends BaseBean {
    public List<AreaControllerUserBean> list;
}
