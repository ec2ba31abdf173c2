/*
 * Holds a room buff effect's display data: three text or icon fields that default to empty strings
 * rather than null, and a fly-screen bean that stays null until assigned.
 */
package com.bralefen.bean.comment.buff;

import com.lidroid.xutils.BaseBean;

public class BuffRoomEffectBean extends BaseBean {

    public String panel_icon = "";
    public String top_icon = "";
    public String king_buff_gift_panel_text = "";
    public BuffRoomFlyScreenBean  flyscreen =null;
}
