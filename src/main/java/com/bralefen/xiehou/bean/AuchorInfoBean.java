package com.bralefen.xiehou.bean;

/**
 * The sender of a message in the encounter chat.
 */
public class AuchorInfoBean {
    public String uid;
    public String nickname;
    public VerifiedBean verifiedinfo;
}
