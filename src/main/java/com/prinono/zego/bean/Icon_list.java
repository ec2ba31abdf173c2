package com.prinono.zego.bean;

import com.bralefen.bean.RenqiRedPacketInfo;

/**
 * One activity badge ("subscript") of a live room, from the room config's icon_list and
 * user_icon and from the custom-activity push. What a tap does: open url, as action_type says,
 * in a popup popup_height high (or popup_hw of the width when that is set). A plain badge shows
 * default_image and content with an optional countdown to end_time; a tangram badge
 * (is_tangram) is drawn from the template at templateUrl with iconData. visitor_see 1 shows it
 * to viewers who are not signed in; author_set marks a badge the anchor chose. The red-packet
 * badges carry their state (renqiRedPacketInfo, isHost, the world red packet's texts).
 */
public class Icon_list {
    public int activity_id;
    public String url;
    public String ad_param;
    public int action_type;
    public float popup_height;
    public float popup_hw;
    public String default_image;
    public String font_color;
    public String content;
    public int end_time;
    public boolean countdown;
    public String countdown_content;
    public boolean is_tangram;
    public boolean author_set;
    public int visitor_see;
    public String templateUrl;
    public String iconData;
    public boolean isHost;
    public RenqiRedPacketInfo renqiRedPacketInfo;
    public String worldRedPacketText;
    public String worldRedPacketTimeText;
}
