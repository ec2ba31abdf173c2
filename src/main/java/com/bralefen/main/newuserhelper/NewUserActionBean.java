package com.bralefen.main.newuserhelper;

import com.lidroid.xutils.BaseBean;

/** The action the server proposes to a new user in a room: a title, a line of text and the button's link. */
public class NewUserActionBean extends BaseBean {
    public String title;
    public String content;
    public String button;
    public String scheme;
}
