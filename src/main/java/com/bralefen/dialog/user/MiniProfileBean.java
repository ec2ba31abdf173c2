package com.bralefen.dialog.user;

import com.lidroid.xutils.BaseBean;

/**
 * What the mini card learns about a user in a room (AreaController.MINI_PROFILE): the gift totals
 * it shows, and the roles of the user shown (author, room admin, fans VIP, muted) and of the
 * logged-in user (room admin, fans VIP), which decide the card's admin actions.
 */
public class MiniProfileBean extends BaseBean {
    public MiniGiftBean disRewardTotal;
    public boolean isMiniUserAuthor;
    public boolean isMiniUserAreaController;
    public boolean isMiniUserFansVip;
    public boolean isMiniUserSilence;
    public boolean isLoginUserAreaController;
    public boolean isLoginUserFansVip;

    /** After the logged-in user appoints or dismisses the shown user as room admin. */
    public void setMiniUserAreaController(boolean areaController) {
        isMiniUserAreaController = areaController;
    }

    @Override
    public String toString() {
        return "MiniProfileBean{author=" + isMiniUserAuthor + ", areaController=" + isMiniUserAreaController
                + ", fansVip=" + isMiniUserFansVip + ", silence=" + isMiniUserSilence
                + ", loginAreaController=" + isLoginUserAreaController + ", loginFansVip=" + isLoginUserFansVip + "}";
    }
}
