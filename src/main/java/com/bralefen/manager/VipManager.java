package com.bralefen.manager;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The VIP anchors' share alert: a live room shows it at most once a run. isVipLive says whether the
 * room may still show it; markShown records that it did.
 */
public class VipManager {
    private static final VipManager INSTANCE = new VipManager();
    private final Set<String> shown = new HashSet<>();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isVipLive(String liveId) {
        return !TextUtils.isEmpty(liveId) && !shown.contains(liveId);
    }

    public synchronized void markShown(String liveId) {
        if (!TextUtils.isEmpty(liveId)) {
            shown.add(liveId);
        }
    }
}
