package com.bralefen.detail.gift;

/**
 * Day keys of the room's income and gift counters. A day is the yyyyMMdd number of a server time; the DEFAULT_*
 * values are what a time that does not parse becomes: day 0, older than any real day, so it never replaces a
 * newer one. cacheDay is the newest day seen by the open room (0 until the first one).
 */
public class GiftConstant {
    public static final long DEFAULT_DAY = 0L;
    public static final long defaultDay = DEFAULT_DAY;
    public static final long DEFAULT_DATE = DEFAULT_DAY;
    public static final long DEFAULT_TIME = DEFAULT_DAY;
    public static final long DEFAULT_INCOME_DAY = DEFAULT_DAY;
    public static final long DEFAULT_LIVE_TIME = DEFAULT_DAY;

    public static long cacheDay = DEFAULT_DAY;
}
