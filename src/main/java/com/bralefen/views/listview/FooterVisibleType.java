package com.bralefen.views.listview;

/**
 * When a refresh list shows its footer: AUTO while loading more is on, FORCE_SHOW always.
 */
public enum FooterVisibleType {
    AUTO,
    FORCE_SHOW
}
