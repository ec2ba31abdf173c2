package com.bralefen.lashou.bean;

/**
 * One room activity's badge content as the "activity_icon" sync and the activity push carry it:
 * the activity it belongs to and its template type (1000 plain, 1001 three rows, 1002 PK, 1003
 * avatar, 1004 tangram), which picks the badge layout.
 */
public class LashouSubscriptDefaultBean {
    public static final int TYPE_DEFAULT = 1000;
    public static final int TYPE_THREE_RAW = 1001;
    public static final int TYPE_PK = 1002;
    public static final int TYPE_AVATAR = 1003;
    public static final int TYPE_TANGRAM = 1004;

    public int activity_id;
    public int type;
}
