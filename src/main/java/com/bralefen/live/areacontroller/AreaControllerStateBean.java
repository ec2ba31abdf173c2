package com.bralefen.live.areacontroller;

/**
 * Posted on the event bus when the room's admins change: type 0 gives the number left (number),
 * 1 says one was appointed, 2 that one was revoked.
 */
public class AreaControllerStateBean {
    public int type;
    public int number;
}
