package com.bralefen.utils;

import com.bralefen.user.bean.UserBean;

/**
 * A change of the user's state pushed by the server (type 34: the account is banned for a time),
 * posted on the user bus like the other user events; forbiddenData carries the ban's details.
 */
public class UserStateBean extends UserBean {
    public String forbiddenData;

    public UserStateBean(int type) {
        super(type);
    }
}
