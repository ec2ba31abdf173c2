package com.bralefen.bossclub.rank.entity;

/**
 * One ranked room: the room, its boss club score in the period and its club level.
 */
public class ProomRankInfoItem {
    public RoomInfo roomInfo;
    public long score;
    public ClubLevelData clubLevelData;

    public static class RoomInfo {
        public String roomId;
        public String roomName;
        public String roomIcon;
        /** The members of the room's boss club. */
        public long memberNum;
    }

    public static class ClubLevelData {
        public int level;
    }
}
