package com.prinono.zego.bean;

import java.util.Map;

/**
 * Values of the sync keys that are registered under the anchor rather than the room.
 */
public class HostSyncPullBean {

    /**
     * The "buff_price" key: the anchor's running gift buffs, by kind ("price": the factor a gift's
     * price is multiplied by, 0.8 for 20% off), and when they end (server time, seconds).
     */
    public static class BuffPrice {
        public Map<String, Float> buff;
        public long end_time;
    }
}
