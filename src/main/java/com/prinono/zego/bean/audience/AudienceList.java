package com.prinono.zego.bean.audience;

/**
 * The room's audience panel data. Callers use only its club entry (ClubInfo): the anchor's fans
 * group that the panel shows above the viewers and opens on a click.
 */
public class AudienceList {

    public static class ClubInfo {
        public String anchor_uid;
        public String author_avatar;
        public String club_name;
        public int level;
        public int members;
        public long level_score;
    }
}
