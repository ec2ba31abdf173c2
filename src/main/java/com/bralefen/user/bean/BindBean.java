package com.bralefen.user.bean;

/**
 * One third-party account bound to the user: its source ("mobile", "weixin", "qq", ...) and id.
 */
public class BindBean {
    public String rid;
    public String source;
}
