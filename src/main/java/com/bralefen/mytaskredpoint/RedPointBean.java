package com.bralefen.mytaskredpoint;

/**
 * The unread count of one red point type (200100, 200101, 200103).
 */
public class RedPointBean {
    public int type;
    public int count;

    public RedPointBean() {
    }

    public RedPointBean(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
