package com.bralefen.wallet.bean;

/**
 * An anchor's pocket (the "account" of WALLET.POCKET_INFO): whose it is, the day it counts and
 * what the anchor earned that day.
 */
public class PocketBean {
    public String uid;
    /** the day counted, in seconds or milliseconds */
    public long datetime;
    public long income;
    public long balance;
    public int moment_rank;

    public long getIncome() {
        return income;
    }
}
