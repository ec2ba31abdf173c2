package com.bralefen.main.feed;

/**
 * Holder of the feed pages' callback to their host screen.
 */
public final class FeedFragment {

    private FeedFragment() {
    }

    /**
     * Implemented by a host that can switch to a named tab ("live": the live list of the square).
     */
    public interface JumpTab {
        void jumpTab(String tab);
    }
}
