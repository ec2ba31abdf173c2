package com.bralefen.giftnew;

/**
 * The gift panel's current platform (the tab of gifts it shows), for the gift cells and the
 * send checks that have no panel at hand. The panel sets it when it switches; leaving the room
 * resets it.
 */
public class GiftViewPlatFromState {
    public static volatile int platform;

    public static void reset() {
        platform = 0;
    }
}
