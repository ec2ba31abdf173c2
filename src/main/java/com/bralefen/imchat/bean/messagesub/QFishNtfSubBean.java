package com.bralefen.imchat.bean.messagesub;

/** The extra of a fish-pond notice (message type 21): the other side's avatar and the card's button. */
public class QFishNtfSubBean extends MessageSubBean {
    public String avatar;
    public QFishBtn btn;
}
