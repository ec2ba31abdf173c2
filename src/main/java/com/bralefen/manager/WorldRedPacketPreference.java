package com.bralefen.manager;

import android.text.format.DateFormat;

/**
 * What a user did with the world red packets today, per user: how many were opened and shared, and
 * when last (a new day starts the counts again).
 */
public class WorldRedPacketPreference {

    public static void saveReceiveTime(String uid, long time, int count) {
        record(uid + "_world_redpacket_receive", time, count);
    }

    public static void recordShare(String uid, long time, int count) {
        record(uid + "_world_redpacket_share", time, count);
    }

    private static synchronized void record(String key, long time, int count) {
        String day = DateFormat.format("yyyyMMdd", time).toString();
        int total = day.equals(PreferenceManagerLite.getStringValue(key + "_day"))
                ? PreferenceManagerLite.getInt(key + "_count", 0) : 0;
        PreferenceManagerLite.putString(key + "_day", day);
        PreferenceManagerLite.putInt(key + "_count", total + count);
        PreferenceManagerLite.setLong(key + "_time", time);
    }
}
