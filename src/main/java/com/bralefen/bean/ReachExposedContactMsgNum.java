package com.bralefen.bean;

/**
 * Posted when the messages to a contact reach the number at which the contact shows.
 */
public class ReachExposedContactMsgNum {
    public ReachExposedContactMsgNum() {
    }

}
