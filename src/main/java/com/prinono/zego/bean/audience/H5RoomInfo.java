package com.prinono.zego.bean.audience;

import com.bralefen.bean.AuchorBean;

import java.util.Vector;

/**
 * What a room's H5 page gets from its "getRoomInfo" call (as JSON): the anchor and the viewer,
 * the live id, the room kind ("秀场" show room, "交友房" party room), whether the room list
 * scrolls (1/0), the live category, and the users on the mic.
 */
public class H5RoomInfo {
    public AuchorBean authorInfo;
    public AuchorBean userInfo;
    public String liveid;
    public String livingType;
    public int isScroll;
    public String liveCate;
    public Vector<AuchorBean> liveMicList;
}
