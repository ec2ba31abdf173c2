package com.bralefen.bean;

/**
 * Posted when the live's treasure box changed.
 */
public class TreasureBoxBean {
    /** The boxes of each kind that arrived and were not opened yet. */
    public int copper;
    public int silver;
    public int golden;

    public TreasureBoxBean() {
    }

}
