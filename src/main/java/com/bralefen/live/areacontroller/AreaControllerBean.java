package com.bralefen.live.areacontroller;

/**
 * An admin change of the room: type 0 appoint, 1 revoke.
 */
public class AreaControllerBean {
    public int type;
}
