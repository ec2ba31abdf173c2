package com.bralefen.fansgroup.beanv2;

/**
 * EventBus event sent when a fans group changes (its name, say): carries the group as it is now.
 */
public class FansGroupEventBean {
    /** What changed: 1 is the group's name. */
    public int type;
    public ClubInfo mClubInfo;

    public FansGroupEventBean(int type, ClubInfo clubInfo) {
        this.type = type;
        mClubInfo = clubInfo;
    }

    @Override
    public String toString() {
        return "FansGroupEventBean{club=" + (mClubInfo == null ? null : mClubInfo.club_name) + "}";
    }
}
