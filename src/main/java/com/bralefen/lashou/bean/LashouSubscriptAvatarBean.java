package com.bralefen.lashou.bean;

/**
 * An avatar badge (type 1003): a picture, one user (avatar, name and its colour) and a text that
 * turns into a countdown to end_time when countdown is set.
 */
public class LashouSubscriptAvatarBean extends LashouSubscriptDefaultBean {
    public Ext ext;

    public static class Ext {
        public String image;
        public User user;
        public int end_time;
        public String content;
        public boolean countdown;
        public String countdown_content;
        public String countdown_color;
    }

    public static class User {
        public String avatar;
        public String nickname;
        public String font_color;
    }
}
