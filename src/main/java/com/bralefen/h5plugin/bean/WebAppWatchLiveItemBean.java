package com.bralefen.h5plugin.bean;

/**
 * One entry of a room's "more fun" menu: a web app the server lists (name, icons, url, key, type, bubble) or one
 * the app adds itself (isLocal, with a bundled icon). A "call_h5" type is handed to the page that is open; any
 * other entry opens its url.
 */
public class WebAppWatchLiveItemBean {
    public String name;
    public String icon;
    /** the icon of the server's entries in the menu */
    public String icon_2;
    public String url;
    public String key;
    public String type;
    /** a short text shown over the entry */
    public String bubble;
    /** added by the app, not by the server */
    public boolean isLocal;
    public int iconRes;
    public int redPoint;
    public boolean isDisable;
}
