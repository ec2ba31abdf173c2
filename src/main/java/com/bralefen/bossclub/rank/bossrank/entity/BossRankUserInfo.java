package com.bralefen.bossclub.rank.bossrank.entity;

import com.bralefen.bossclub.main.entity.page.BossClubMemberLevelData;
import com.bralefen.bossclub.main.entity.page.BossClubUserInfo;

/**
 * A ranked member: who, the member level (null for a non-member), the rank position and the score
 * (as a number and as the text shown).
 */
public class BossRankUserInfo {
    public BossClubUserInfo userInfo;
    public BossClubMemberLevelData memberLevelData;
    public int pos;
    public String score;
    public String scoreStr;
}
