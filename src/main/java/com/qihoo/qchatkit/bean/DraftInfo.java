package com.qihoo.qchatkit.bean;

/**
 * The unsent text of a chat, kept as JSON under "<conversation id>draftmessage<uid>"; time is when it was written.
 */
public class DraftInfo {
    public String content;
    public long time;
}
