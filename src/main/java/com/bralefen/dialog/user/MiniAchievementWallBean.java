package com.bralefen.dialog.user;

import com.lidroid.xutils.BaseBean;

/**
 * A user's achievement wall as the mini card shows it: how many achievements the user has and
 * the icon of the one shown on the card's entry.
 */
public class MiniAchievementWallBean extends BaseBean {
    public int count;
    public String icon;

    @Override
    public String toString() {
        return "MiniAchievementWallBean{count=" + count + ", icon=" + icon + "}";
    }
}
