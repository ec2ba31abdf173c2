package com.bralefen.views.emojiedit.liveflyscreenview;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;

/**
 * The answer of WALLET.FLY_SCREEN_LIST: the fly-screen kinds the user can send in the room.
 */
public class FlyBeanListBean extends BaseBean {
    public ArrayList<FlyBean> flyscreen_list;
}
