package com.bralefen.bossclub.rank.entity;

import java.util.List;

/**
 * One page of a party-room boss club ranking (by day or by month): the rooms in rank order, the
 * cursor of the next page and whether there is one.
 */
public class ProomRankEntity {
    public long offset;
    public boolean more;
    public List<ProomRankInfoItem> rankInfo;
}
