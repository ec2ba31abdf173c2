package com.qihoo.qchatkit.bean;

/**
 * Event from an H5 page in a live room; path names what it asks for ("showShareLivingView" opens the share panel).
 */
public class LiveH5toShareBean {
    public String path;
}
