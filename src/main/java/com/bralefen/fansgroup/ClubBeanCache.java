package com.bralefen.fansgroup;

import com.bralefen.bean.ClubBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's fans-group state towards each anchor seen lately, by the anchor's uid, so
 * that the gift panels can show it without a request. FansGroupManager fills it.
 */
public class ClubBeanCache {
    private static final ClubBeanCache INSTANCE = new ClubBeanCache();

    private final Map<String, ClubBean> clubs = new HashMap<>();

    public static ClubBeanCache getInstance() {
        return INSTANCE;
    }

    /** The state towards the anchor, or null when it is not known. */
    public synchronized ClubBean getClubBean(String anchorUid) {
        return anchorUid == null ? null : clubs.get(anchorUid);
    }

    public synchronized void putClubBean(String anchorUid, ClubBean bean) {
        if (anchorUid != null && bean != null) {
            clubs.put(anchorUid, bean);
        }
    }

    public synchronized void clear() {
        clubs.clear();
    }
}
