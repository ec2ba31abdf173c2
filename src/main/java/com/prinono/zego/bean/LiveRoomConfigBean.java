package com.prinono.zego.bean;

import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;

import java.util.Iterator;
import java.util.List;

/**
 * The room config a watched or hosted room loads when it opens: the room's activity badges
 * (icon_list), the viewer's own badges (user_icon, drawn as tangram badges), the server time the
 * badges' countdowns run on, and the star player entry.
 */
public class LiveRoomConfigBean {
    public List<Icon_list> icon_list;
    public List<Icon_list> user_icon;
    public long time;
    public Star_player star_player;

    /**
     * The viewer's own copy of an activity badge replaces the room's copy: badges of icon_list
     * whose activity also stands in user_icon are dropped, so each activity shows once.
     */
    public void handleUserIcon() {
        if (icon_list == null || user_icon == null || user_icon.isEmpty()) {
            return;
        }
        Iterator<Icon_list> it = icon_list.iterator();
        while (it.hasNext()) {
            Icon_list icon = it.next();
            for (Icon_list own : user_icon) {
                if (icon != null && own != null && own.activity_id == icon.activity_id) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /** The tangram badge (type 1004) that draws icon. */
    public static LashouSubscriptTangramBean convertIconList2UserIcon(Icon_list icon) {
        LashouSubscriptTangramBean bean = new LashouSubscriptTangramBean();
        bean.mScriptBean = icon;
        bean.activity_id = icon.activity_id;
        bean.type = LashouSubscriptDefaultBean.TYPE_TANGRAM;
        bean.templateUrl = icon.templateUrl;
        bean.iconData = icon.iconData;
        return bean;
    }
}
