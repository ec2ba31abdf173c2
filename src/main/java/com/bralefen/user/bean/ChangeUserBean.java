package com.bralefen.user.bean;

import com.bralefen.bean.AuchorBean;

/** Posted on the global bus after a login or an account switch. */
public class ChangeUserBean {
    public AuchorBean user;
    public boolean isSwitchAccount;
}
