/*
 * Fills the shared section layout with one row per befall item, formatted from group name, anchor
 * nickname, knight count and time. Each row opens its group through the base openGroup. The "see
 * all" link is shown only when the answer carries a URL for the full list.
 */
package com.bralefen.knightgroup.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.GroupHallBefall;
import com.bralefen.knightgroup.bean.GroupHallBefallItem;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtilsLite;

/**
 * The hall's befall section: which group befell which anchor's room, with how many knights and
 * when; "see all" opens the full befall list page.
 */
public class GroupHallBefallHolder extends GroupHallSectionHolder {

    public static GroupHallBefallHolder create(ViewGroup parent, String liveId) {
        return new GroupHallBefallHolder(inflate(parent), liveId);
    }

    private GroupHallBefallHolder(View itemView, String liveId) {
        super(itemView, liveId, R.string.knight_hall_befall);
    }

    public void bind(GroupHallBefall befall) {
        // clearRows runs before the null check, so missing or empty data empties and hides the
        // section instead of leaving rows from an earlier bind.
        clearRows(befall != null && befall.hasData());
        if (befall == null || !befall.hasData()) {
            return;
        }
        for (GroupHallBefallItem item : befall.befallItems) {
            // Missing club or user info gives an empty name. A missing club also gives clubId 0,
            // which that row's tap still passes to openGroup.
            String club = item.clubInfo != null ? item.clubInfo.clubName : "";
            String anchor = item.userInfo != null ? item.userInfo.nickname : "";
            int clubId = item.clubInfo != null ? item.clubInfo.clubId : 0;
            addRow(StringUtilsLite.getString(R.string.knight_hall_befall_row, club, anchor, item.befallUserNum, item.befallTime),
                    v -> openGroup(clubId));
        }
        if (!TextUtils.isEmpty(befall.allBefallDataUrl)) {
            moreView.setVisibility(View.VISIBLE);
            // The listener reads befall's URL at tap time from the object bound when it was set.
            moreView.setOnClickListener(v -> JumpUtils.H5Inner.create(befall.allBefallDataUrl).start(getContext()));
        }
    }
}
