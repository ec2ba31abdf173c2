package com.bralefen.live.audience.fragment;

import android.os.Bundle;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The audience list's "online" tab: every viewer in the room now, as the server orders them.
 */
public class PeopleOnlineFragment extends AudienceListFragment {

    public static PeopleOnlineFragment newInstance(Bundle bundle) {
        PeopleOnlineFragment fragment = new PeopleOnlineFragment();
        fragment.setArguments(arguments(bundle));
        return fragment;
    }

    @Override
    protected String liveIdKey() {
        return "liveid_people_online";
    }

    @Override
    protected List<AuchorBean> select(List<AuchorBean> audiences) {
        return audiences;
    }
}
