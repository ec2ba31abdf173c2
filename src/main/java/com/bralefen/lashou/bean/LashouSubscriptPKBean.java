package com.bralefen.lashou.bean;

/**
 * A PK badge (type 1002): a picture, the two sides with their scores and PK state, and the
 * countdown to the PK's end.
 */
public class LashouSubscriptPKBean extends LashouSubscriptDefaultBean {
    public Ext ext;

    public static class Ext {
        public String image;
        public UserInformation user1;
        public UserInformation user2;
        public int end_time;
        public String countdown_content;
        public String countdown_color;
    }

    /** One side: state 0 to 3 (1 is the side that is ahead or won), the score and colours. */
    public static class UserInformation {
        public String avatar;
        public String nickname;
        public String score;
        public String font_color;
        public int state;
    }
}
