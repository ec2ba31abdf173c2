package com.bralefen.imchat.bean.messagesub;

/** A button of a fish-pond card: its label and the link it opens in the app's web page. */
public class QFishBtn {
    public String text;
    public String schema;
}
