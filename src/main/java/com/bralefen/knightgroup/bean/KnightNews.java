package com.bralefen.knightgroup.bean;

/**
 * A group event in the hall: what happened, to which group, and when.
 */
public class KnightNews {
    public int clubId;
    public String content;
    public String time;
}
