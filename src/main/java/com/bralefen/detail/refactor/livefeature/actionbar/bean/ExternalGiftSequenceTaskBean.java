package com.bralefen.detail.refactor.livefeature.actionbar.bean;

/**
 * The task state carried in ExternalGiftSequenceBean.ext: the entry's icon, the uses left and the
 * cooldown in seconds that starts when none are left.
 */
public class ExternalGiftSequenceTaskBean {
    public String icon;
    public int usableNum;
    public int coolTime;
}
