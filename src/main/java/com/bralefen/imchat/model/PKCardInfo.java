package com.bralefen.imchat.model;

import com.bralefen.bean.AuchorBean;

/**
 * The PK card of a PK-battle letter (message type 27, its text JSON): the card's line and the two
 * sides, each with the user and the link its avatar opens.
 */
public class PKCardInfo {
    public String text;
    public PKUser leftUser;
    public PKUser rightUser;

    public static class PKUser {
        public AuchorBean userinfo;
        public String schema;
    }
}
