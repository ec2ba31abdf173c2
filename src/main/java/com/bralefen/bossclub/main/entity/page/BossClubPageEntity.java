package com.bralefen.bossclub.main.entity.page;

/**
 * The boss club page of a room (/BossClub/getPageClubInfo): the room and its club (name, level,
 * member count, month rank, whether an event runs), the viewer's role (anchor, member) with the
 * membership, and the club's group chat.
 */
public class BossClubPageEntity {
    public String roomName;
    public String roomIcon;
    public String clubName;
    public BossClubLevelData clubLevelData;
    public long memberNum;
    public String rankNum;
    /** 1 while the club runs an event. */
    public int activeStatus;
    public boolean isAuthor;
    public boolean isMember;
    public MemberInfo memberInfo;
    public BossClubGroupData groupData;

    public boolean isActive() {
        return activeStatus == 1;
    }

    /** The viewer's membership: who, the member level, and the days since the last gift. */
    public static class MemberInfo {
        public BossClubUserInfo userInfo;
        public BossClubMemberLevelData memberLevelData;
        /** 2 for an active (passed) member. */
        public int status;
        public long unSendGiftDay;

        public boolean isActive() {
            return status == 2;
        }
    }
}
