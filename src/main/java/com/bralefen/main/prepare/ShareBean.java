package com.bralefen.main.prepare;

/**
 * What a live being started shares to a channel ("weixin", "circle", "qq", ...): the live's sn,
 * its title, the text and the page's address.
 */
public class ShareBean {
    public final String channel;
    public String sn;
    public String title;
    public String content;
    public String url;

    public ShareBean(String channel) {
        this.channel = channel;
    }
}
