/*
 * Turns each ranking entry into one row from the knight_hall_rank_row format with place, group
 * name and score, in the order the server sends them. A tap opens the group through the base
 * class, as a dialog over a room or as a screen. Clearing runs before the null check, so missing
 * data also removes an earlier bind's rows.
 */
package com.bralefen.knightgroup.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.GroupHallRank;
import com.bralefen.knightgroup.bean.GroupHallRankItem;
import com.bralefen.utils.StringUtilsLite;

/**
 * The hall's ranking: place, group and score; a row opens its group.
 */
public class GroupHallRankHolder extends GroupHallSectionHolder {

    public static GroupHallRankHolder create(ViewGroup parent, String liveId) {
        return new GroupHallRankHolder(inflate(parent), liveId);
    }

    private GroupHallRankHolder(View itemView, String liveId) {
        super(itemView, liveId, R.string.knight_hall_rank);
    }

    public void bind(GroupHallRank rank) {
        clearRows(rank != null && rank.hasData());
        if (rank == null || !rank.hasData()) {
            return;
        }
        for (GroupHallRankItem item : rank.ranks) {
            addRow(StringUtilsLite.getString(R.string.knight_hall_rank_row, item.rank, item.clubName, item.score), v -> openGroup(item.clubId));
        }
    }
}
