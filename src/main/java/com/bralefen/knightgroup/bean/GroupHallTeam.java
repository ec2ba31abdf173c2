/*
 * The team list as a hall section. A null or empty list counts as nothing to show.
 */
package com.bralefen.knightgroup.bean;

import java.util.List;

/**
 * The hall's section of best teams.
 */
public class GroupHallTeam implements GroupHallBase {
    public List<GroupHallTeamItem> teams;

    public GroupHallTeam(List<GroupHallTeamItem> teams) {
        this.teams = teams;
    }

    @Override
    public boolean hasData() {
        return teams != null && !teams.isEmpty();
    }
}
