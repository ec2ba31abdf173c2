package com.bralefen.virtualimage.info;

/**
 * The virtual image a user wears now: whose it is, its property string (the worn parts, read by
 * the renderer and by VirtualConfig's checks), its gender and its screenshot.
 */
public class VirtualCurrentBean {
    public long id;
    public String uid;
    public String property;
    public String currentGender;
    public String screenShot;

    public String getScreenShot() {
        return screenShot;
    }
}
