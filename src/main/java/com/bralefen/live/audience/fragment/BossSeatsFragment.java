/*
 * Reads its live id from the arguments under its own key. It builds the tab from the viewers
 * flagged as boss, keeping the server's order.
 */
package com.bralefen.live.audience.fragment;

import android.os.Bundle;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The party room's boss seats tab: the viewers in the room who hold a boss seat.
 */
public class BossSeatsFragment extends AudienceListFragment {

    public static BossSeatsFragment newInstance(Bundle bundle) {
        BossSeatsFragment fragment = new BossSeatsFragment();
        fragment.setArguments(arguments(bundle));
        return fragment;
    }

    @Override
    protected String liveIdKey() {
        return "liveid_boss_seats";
    }

    @Override
    protected List<AuchorBean> select(List<AuchorBean> audiences) {
        List<AuchorBean> bosses = new ArrayList<>();
        for (AuchorBean bean : audiences) {
            // Viewers without the flag are left out, so a room with no bosses shows an empty tab.
            if (bean.isBoss) {
                bosses.add(bean);
            }
        }
        return bosses;
    }
}
