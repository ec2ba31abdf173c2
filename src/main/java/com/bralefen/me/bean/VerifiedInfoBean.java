package com.bralefen.me.bean;

/** The verification details the user filled in; hide_* are "Y" or "N". */
public class VerifiedInfoBean {
    public String nickname;
    public String signature;
    public String realname;
    public String hide_realname;
    public String credentials;
    public String hide_credentials;
    public String mobile;
    public String credentials_address;
    public String credentials_production_category;
    public String credentials_effective_contact;
}
