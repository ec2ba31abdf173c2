package com.bralefen.bossclub.task.entity;

import java.util.List;

/**
 * A room's boss club tasks (/BossClub/getClubTask): today's top three contributors and the club
 * tasks with their progress.
 */
public class BossClubTaskEntity {
    public Top3 top3;
    public List<TaskProcess> bossRoomTaskProcessList;

    public static class Top3 {
        public List<RankInfo> rankInfo;
    }

    public static class RankInfo {
        public UserInfo userInfo;
    }

    public static class UserInfo {
        public String uid;
        public String avatar;
        public String nickname;
    }

    public static class TaskProcess {
        public String taskIcon;
        public String content;
        public String addScoreContent;
        public long nowNum;
        public long num;
    }
}
