package com.bralefen.bossclub.privilege.entity;

import java.util.List;

/**
 * The answer of /BossClub/getPrivilegeList: the privileges (lockStatus 1 unlocked, 2 locked for the
 * viewer), the anchors the club can be joined for, the cost of joining in coins, the rule page and
 * the viewer's member status.
 */
public class BossClubPrivilegeEntity {
    public List<Privilege> list;
    public List<AuthorInfo> authorInfoList;
    public long cost;
    public String ruleUrl;
    public int status;

    public static class Privilege {
        public long id;
        public String name;
        public String desc;
        public String icon;
        public String iconText;
        public String flag;
        public long level;
        public String toast;
        public int lockStatus;
        public String nameColor;
        public String descColor;
        public String backColor;
    }

    public static class AuthorInfo {
        public String uid;
        public String avatar;
        public String nickname;
    }
}
