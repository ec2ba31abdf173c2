package com.bralefen.lashou.bean;

/**
 * An activity badge the anchor can show on the room (ACTIVITY.ACTIVITY_LIST): its id, the picture
 * and its tag, the text under it, the page that explains it, and whether it is the one chosen.
 */
public class LiveIcon {
    public String icon_id;
    public String thumbnail;
    public String icon;
    public String remark;
    public String url;
    public boolean selected;
}
