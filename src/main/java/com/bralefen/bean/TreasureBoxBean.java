package com.bralefen.bean;

/**
 * Posted when the live's treasure box changed.
 */
public class TreasureBoxBean {
    public TreasureBoxBean() {
    }

}
