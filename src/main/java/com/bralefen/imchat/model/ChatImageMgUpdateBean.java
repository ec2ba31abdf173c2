package com.bralefen.imchat.model;

/** The server's URLs of an uploaded chat picture: its thumbnail (urlJson) and the original (urlJson1). */
public class ChatImageMgUpdateBean {
    public String urlJson;
    public String urlJson1;
}
