/*
 * Turns each team into a row from the knight_hall_team_row format with its group name and member
 * count; tapping a row opens that group through openGroup. A null section, or one whose hasData is
 * false, is left emptied and hidden, because clearRows runs first.
 */
package com.bralefen.knightgroup.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.GroupHallTeam;
import com.bralefen.knightgroup.bean.GroupHallTeamItem;
import com.bralefen.utils.StringUtilsLite;

/**
 * The hall's best teams with their member counts; a team opens its group.
 */
public class GroupHallTeamHolder extends GroupHallSectionHolder {

    public static GroupHallTeamHolder create(ViewGroup parent, String liveId) {
        return new GroupHallTeamHolder(inflate(parent), liveId);
    }

    private GroupHallTeamHolder(View itemView, String liveId) {
        super(itemView, liveId, R.string.knight_hall_team);
    }

    public void bind(GroupHallTeam team) {
        clearRows(team != null && team.hasData());
        if (team == null || !team.hasData()) {
            return;
        }
        for (GroupHallTeamItem item : team.teams) {
            addRow(StringUtilsLite.getString(R.string.knight_hall_team_row, item.clubName, item.memberNum), v -> openGroup(item.clubId));
        }
    }
}
