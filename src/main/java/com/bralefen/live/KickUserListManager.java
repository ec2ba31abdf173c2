package com.bralefen.live;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The users kicked out of the anchor's current live: their chat and their entering are no longer
 * shown. The list starts empty with each live.
 */
public class KickUserListManager {

    private static final KickUserListManager instance = new KickUserListManager();

    private final Set<String> kicked = Collections.synchronizedSet(new HashSet<String>());

    public static KickUserListManager getInstance() {
        return instance;
    }

    public void addKickUser(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            kicked.add(uid);
        }
    }

    public boolean isKicked(String uid) {
        return !TextUtils.isEmpty(uid) && kicked.contains(uid);
    }

    public void clear() {
        kicked.clear();
    }
}
