package com.bralefen.imchat.model;

/** A red packet sent in a private chat (the text JSON of message types 5, 17 and their notices). */
public class ImRedPacketBean {
    public String id;
    public String sender;
    public String comment;
}
