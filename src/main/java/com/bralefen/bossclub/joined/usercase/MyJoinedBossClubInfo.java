package com.bralefen.bossclub.joined.usercase;

import com.bralefen.bossclub.main.entity.page.BossClubGroupData;
import com.bralefen.bossclub.main.entity.page.BossClubLevelData;

/**
 * One boss club the viewer joined (/BossClub/getMyClubList): the room, the days since joining and
 * left, the viewer's score and level in it, the member status (2 passed), the room's live status,
 * the club's level and its group chat.
 */
public class MyJoinedBossClubInfo {
    public String roomId;
    public String roomName;
    public String roomIcon;
    public String liveId;
    public Long joinDay;
    public int expireDay;
    public long memberScore;
    public int status;
    public int roomStatus;
    public MemberLevelData memberLevelData;
    public BossClubLevelData clubLevelData;
    public BossClubGroupData groupData;
}
