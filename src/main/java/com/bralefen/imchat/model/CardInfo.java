package com.bralefen.imchat.model;

/**
 * The card of a card message (types 13 and 14): its title lines, picture ("default" for the
 * bundled logo) and the page it opens; read from the message's text JSON.
 */
public class CardInfo {
    public String id;
    public String title;
    public String subtitle;
    public String desc;
    public String imageUrl;
    public String url;
}
