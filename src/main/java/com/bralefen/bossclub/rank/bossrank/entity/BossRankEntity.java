package com.bralefen.bossclub.rank.bossrank.entity;

import java.util.List;

/**
 * One page of a room's boss ranking: the members in rank order, the viewer's own entry, the cursor
 * of the next page and whether there is one.
 */
public class BossRankEntity {
    public long offset;
    public boolean more;
    public BossRankUserInfo rankMine;
    public List<BossRankUserInfo> rankInfo;
}
