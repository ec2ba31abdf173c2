package com.bralefen.virtualimage.info;

import com.lidroid.xutils.BaseBean;

/**
 * Data of VirtualImage.HALL_IMAGE: the user's current virtual image, the hall's background and
 * whether the user has spent in the last seven days (which the guard pages read).
 */
public class VirtualHallImageInfo extends BaseBean {
    private VirtualCurrentBean current;
    private String backGroundImg;
    private boolean last7DaysConsumeUser;

    public VirtualCurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(VirtualCurrentBean current) {
        this.current = current;
    }

    public String getBackGroundImg() {
        return backGroundImg;
    }

    public void setBackGroundImg(String backGroundImg) {
        this.backGroundImg = backGroundImg;
    }

    public boolean getLast7DaysConsumeUser() {
        return last7DaysConsumeUser;
    }

    public void setLast7DaysConsumeUser(boolean last7DaysConsumeUser) {
        this.last7DaysConsumeUser = last7DaysConsumeUser;
    }
}
