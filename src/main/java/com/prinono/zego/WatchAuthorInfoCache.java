package com.prinono.zego;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, for the watching session, which room each anchor the viewer entered is live in
 * (anchor uid to live id); the watching screen clears it when it closes.
 */
public class WatchAuthorInfoCache {
    private static final WatchAuthorInfoCache INSTANCE = new WatchAuthorInfoCache();

    private final ConcurrentHashMap<String, String> liveIds = new ConcurrentHashMap<>();

    public static WatchAuthorInfoCache getInstance() {
        return INSTANCE;
    }

    public void put(String uid, String liveId) {
        if (TextUtils.isEmpty(uid) || liveId == null) {
            return;
        }
        liveIds.put(uid, liveId);
    }

    public void clear() {
        liveIds.clear();
    }
}
