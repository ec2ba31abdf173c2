package com.bralefen.bossclub.wish.my.contribute.usecase;

import com.bralefen.bossclub.rank.bossrank.entity.BossRankUserInfo;

import java.util.List;

/**
 * One page of the contributors to an anchor's wish
 * (/BossClub/Rank/getAuthorTaskContributionRank).
 */
public class BossClubContributeData {
    public long offset;
    public boolean more;
    public List<BossRankUserInfo> rankInfo;
}
