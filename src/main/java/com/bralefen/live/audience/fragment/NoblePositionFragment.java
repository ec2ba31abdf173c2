/*
 * Reads its live id from the arguments under its own key. It builds the tab from the viewers with
 * the isNewNoble flag, keeping the server's order.
 */
package com.bralefen.live.audience.fragment;

import android.os.Bundle;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The audience list's noble tab: the viewers in the room who are nobles.
 */
public class NoblePositionFragment extends AudienceListFragment {

    public static NoblePositionFragment newInstance(Bundle bundle) {
        NoblePositionFragment fragment = new NoblePositionFragment();
        fragment.setArguments(arguments(bundle));
        return fragment;
    }

    @Override
    protected String liveIdKey() {
        return "liveid_noble_position";
    }

    @Override
    protected List<AuchorBean> select(List<AuchorBean> audiences) {
        List<AuchorBean> nobles = new ArrayList<>();
        for (AuchorBean bean : audiences) {
            // Only this flag is checked. With no nobles the tab has no rows, not even the footer,
            // since an empty list never reaches a positive cap.
            if (bean.isNewNoble) {
                nobles.add(bean);
            }
        }
        return nobles;
    }
}
