/*
 * The rank list as a hall section. A null or empty list counts as nothing to show.
 */
package com.bralefen.knightgroup.bean;

import java.util.List;

/**
 * The hall's ranking of groups.
 */
public class GroupHallRank implements GroupHallBase {
    public List<GroupHallRankItem> ranks;

    public GroupHallRank(List<GroupHallRankItem> ranks) {
        this.ranks = ranks;
    }

    @Override
    public boolean hasData() {
        return ranks != null && !ranks.isEmpty();
    }
}
