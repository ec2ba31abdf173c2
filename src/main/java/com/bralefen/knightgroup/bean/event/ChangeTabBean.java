package com.bralefen.knightgroup.bean.event;

/**
 * EventBus event: the knight-group list switches to the page tab.
 */
public class ChangeTabBean {
    public int tab;

    public ChangeTabBean(int tab) {
        this.tab = tab;
    }
}
