package com.bralefen.fansgroup.beanv2;

/**
 * EventBus event sent when a fans group changes (its name, say): carries the group as it is now.
 */
public class FansGroupEventBean {
    public ClubInfo mClubInfo;

    public FansGroupEventBean(ClubInfo clubInfo) {
        mClubInfo = clubInfo;
    }

    @Override
    public String toString() {
        return "FansGroupEventBean{club=" + (mClubInfo == null ? null : mClubInfo.club_name) + "}";
    }
}
