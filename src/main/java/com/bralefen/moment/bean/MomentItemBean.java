package com.bralefen.moment.bean;

/** One highlight clip of a live: its video id, cover and length in seconds. */
public class MomentItemBean {
    public String videoid;
    public String cover;
    public long duration;
    public String title;
}
