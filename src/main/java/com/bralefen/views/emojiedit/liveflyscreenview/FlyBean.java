package com.bralefen.views.emojiedit.liveflyscreenview;

import com.bralefen.user.UserUtilsLite;

/**
 * A kind of fly-screen (flying) comment on sale in a room (WALLET.FLY_SCREEN_LIST): its id, level
 * and type, its picture, what one send costs in coins (amount) or in fly cards (card_amount), the
 * free sends it gives (free_num), and the user level it needs (limituserlevel; below it the item
 * is locked and tapping it shows click_toast). isCheck is the local selection. Two beans are
 * equal when their flyid is.
 */
public class FlyBean {
    public int flyid;
    public int level;
    public String type;
    public String pic;
    public long amount;
    public int card_amount;
    public int free_num;
    public int limituserlevel;
    public String click_toast;
    public boolean isCheck;

    public boolean isLockState() {
        return limituserlevel > UserUtilsLite.getUserLevel();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FlyBean && ((FlyBean) o).flyid == flyid;
    }

    @Override
    public int hashCode() {
        return flyid;
    }
}
