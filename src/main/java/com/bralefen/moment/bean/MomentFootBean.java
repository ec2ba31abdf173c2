package com.bralefen.moment.bean;

/** The tail of the clips page: the whole replay of the live and its length in seconds. */
public class MomentFootBean {
    public String videoid;
    public String cover;
    public long duration;
}
