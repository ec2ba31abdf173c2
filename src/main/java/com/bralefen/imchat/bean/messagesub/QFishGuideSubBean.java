package com.bralefen.imchat.bean.messagesub;

/** The extra of the fish-pond robot's guide (message type 24): its text and button. */
public class QFishGuideSubBean extends MessageSubBean {
    public String text;
    public QFishBtn btn;
}
