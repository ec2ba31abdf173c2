package com.bralefen.mytaskredpoint;

/**
 * Shows or hides the floating tip of red point type on the watch page.
 */
public class RedPointTipShowEventBusBean {
    public int type;
    public boolean isShow;

    public RedPointTipShowEventBusBean(int type, boolean isShow) {
        this.type = type;
        this.isShow = isShow;
    }
}
