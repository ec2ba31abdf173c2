package com.bralefen.user;

import com.kailintv.xiaotuailiao.R;

/**
 * Fixed switches: each method returns a constant, with no stored state or lookup.
 */
public class LoginManager {
    public static boolean isBannedPageEnabled() {
        return true;
    }

    public static boolean isLoginHintEnabled() {
        return false;
    }
    public static int getLoginDrawableRes() {
        return R.drawable.arq;
    }
    public static boolean isLoginEntryEnabled() {
        return true;
    }
    public static boolean isLoginOptionEnabled() {
        return false;
    }
    /** Off: a link opened before the privacy terms are agreed asks for them, not for a login. */
    public static boolean isLoginFlagOff() {
        return true;
    }
}
