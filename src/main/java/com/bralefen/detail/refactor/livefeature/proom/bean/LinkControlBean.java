package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * One seat's mic control, built when a seat's mute button is clicked and handed to the link group:
 * whose link it is and what the clicker may do with it.
 */
public class LinkControlBean {
    /** The seat user's audio/video flags (see ProomUser.av_flags). */
    public int flags;
    public String mode;
    public String linkid;
    public String uid;
    public String liveid;
    public String proomId;
    /** The clicker owns the room, so may resize the seat. */
    public boolean zoomable;
    /** The seat may be switched to the bigger role. */
    public boolean bigger;
    /** The seat is audio only. */
    public boolean radio;
}
