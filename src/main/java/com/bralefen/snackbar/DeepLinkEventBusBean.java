package com.bralefen.snackbar;

/**
 * A deep link is pending while the app goes to the background: where it leads and which app it
 * came from.
 */
public class DeepLinkEventBusBean {

    public final String url;
    public final String from;

    public DeepLinkEventBusBean(String url, String from) {
        this.url = url;
        this.from = from;
    }
}
