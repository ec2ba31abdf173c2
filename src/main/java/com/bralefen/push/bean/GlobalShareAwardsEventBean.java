package com.bralefen.push.bean;

/**
 * Posted app-wide when a share award drops (a copper, silver or golden box, push 201): the screen on top shows
 * its banner, if the screen shows pushes.
 */
public class GlobalShareAwardsEventBean {
    /** "copper", "silver" or "golden" */
    public String type;
    public PushPopWindowBean pushPopWindowBean;

    public GlobalShareAwardsEventBean(String type, PushPopWindowBean pushPopWindowBean) {
        this.type = type;
        this.pushPopWindowBean = pushPopWindowBean;
    }
}
