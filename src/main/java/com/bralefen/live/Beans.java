package com.bralefen.live;

/**
 * Events the live screen takes from the event bus.
 */
public class Beans {

    /** A private ("siping") text for the anchor: shown send_private_after seconds after it arrives. */
    public static class SipingText {
        public String private_content;
        public int send_private_after;
    }
}
