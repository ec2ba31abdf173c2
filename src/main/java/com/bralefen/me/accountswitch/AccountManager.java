package com.bralefen.me.accountswitch;

import com.bralefen.user.UserHttpManager;

/**
 * The account the app is signed in with: logging out ends it and clears what was stored for it.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public void logout() {
        UserHttpManager.getInstance().logout(0);
    }
}
