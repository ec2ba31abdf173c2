package com.bralefen.bean;

/**
 * Posted to switch the message list's style (type 1 selects its first tab).
 */
public class StyleBean {
    public int type;

    public StyleBean() {
    }

}
