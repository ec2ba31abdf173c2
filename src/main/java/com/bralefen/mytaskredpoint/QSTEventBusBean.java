package com.bralefen.mytaskredpoint;

/**
 * Carries the knight-group (QST) unread count to the watch page's more menu.
 */
public class QSTEventBusBean {
    public int count;

    public QSTEventBusBean(int count) {
        this.count = count;
    }
}
