package com.bralefen.dialog.user;

import com.lidroid.xutils.BaseBean;

/**
 * A user's achievement wall as the mini card shows it: how many achievements the user has (count)
 * and the icon of the wall's entry (icon). The card shows the entry only when count is above 0.
 */
public class MiniAchievementWallBean extends BaseBean {
    public int count;
    public String icon;
}
