package com.bralefen.h5plugin.bean;

/** A web app entry of the broadcaster's menu: with its task and whether it opens by itself when listed. */
public class WebAppLiveItemBean extends WebAppWatchLiveItemBean {
    public int taskid;
    /** 1: the page is loaded as soon as the list comes */
    public int def;

    public boolean isDefault() {
        return def == 1;
    }
}
