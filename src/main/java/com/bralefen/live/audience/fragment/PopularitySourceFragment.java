/*
 * Reads its live id from the arguments under its own key. It lists the viewers that carry a rank,
 * lowest rank number first.
 */
package com.bralefen.live.audience.fragment;

import android.os.Bundle;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's popularity tab: the viewers who brought the live its popularity, by their rank in it (1 first).
 */
public class PopularitySourceFragment extends AudienceListFragment {

    public static PopularitySourceFragment newInstance(Bundle bundle) {
        PopularitySourceFragment fragment = new PopularitySourceFragment();
        fragment.setArguments(arguments(bundle));
        return fragment;
    }

    @Override
    protected String liveIdKey() {
        return "liveid_popularity_source";
    }

    @Override
    protected List<AuchorBean> select(List<AuchorBean> audiences) {
        List<AuchorBean> sources = new ArrayList<>();
        for (AuchorBean bean : audiences) {
            // A rank of 0 or below means no rank, so that viewer is not listed.
            if (bean.rank > 0) {
                sources.add(bean);
            }
        }
        // Sorts by rank in ascending order: ranks 3, 0, 1 give 1 then 3.
        sources.sort((a, b) -> Long.compare(a.rank, b.rank));
        return sources;
    }
}
