/*
 * Reads its live id from the arguments under its own key. It keeps only viewers with a positive
 * contribution score, so a score of 0 leaves a viewer out.
 */
package com.bralefen.live.audience.fragment;

import android.os.Bundle;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The audience list's guest tab: the viewers who have given to the live, the largest contribution first.
 */
public class GuestPositionFragment extends AudienceListFragment {

    public static GuestPositionFragment newInstance(Bundle bundle) {
        GuestPositionFragment fragment = new GuestPositionFragment();
        fragment.setArguments(arguments(bundle));
        return fragment;
    }

    @Override
    protected String liveIdKey() {
        return "liveid_guest_position";
    }

    @Override
    protected List<AuchorBean> select(List<AuchorBean> audiences) {
        List<AuchorBean> guests = new ArrayList<>();
        for (AuchorBean bean : audiences) {
            if (bean.contribute_score > 0) {
                guests.add(bean);
            }
        }
        // Sorts by score from high to low. The sort is stable, so ties keep the server's order:
        // scores 5, 0, 12 give 12 then 5.
        guests.sort((a, b) -> Long.compare(b.contribute_score, a.contribute_score));
        return guests;
    }
}
