package com.bralefen.me.accountswitch;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.bean.BindAccountInfo;

import java.util.List;

/**
 * Remembers, per bound account, the newest message id the user has seen, so the settings screen
 * can mark accounts that got messages since.
 */
public class MessageMaxIdCacheManager {
    private static final MessageMaxIdCacheManager instance = new MessageMaxIdCacheManager();

    public static MessageMaxIdCacheManager getInstance() {
        return instance;
    }

    private static String key(String uid) {
        return "bind_account_max_id_" + uid;
    }

    /** True when any account with its notices on has a message newer than the one last seen. */
    public boolean hasNewMessage(List<BindAccountInfo> accounts) {
        if (accounts == null) return false;
        for (BindAccountInfo account : accounts) {
            if (account == null || account.is_notice == 0) continue;
            if (account.max_id > PreferenceManagerLite.getLong(key(account.uid), 0)) return true;
        }
        return false;
    }

    public void saveMaxIds(List<BindAccountInfo> accounts) {
        if (accounts == null) return;
        for (BindAccountInfo account : accounts) {
            if (account != null) PreferenceManagerLite.putLong(key(account.uid), account.max_id);
        }
    }
}
