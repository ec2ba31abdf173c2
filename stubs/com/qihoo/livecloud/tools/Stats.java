// Stand-in for the video cloud SDK's Stats: the real one reports session statistics to the cloud.
// This keeps which sessions are open, and nothing is sent.
package com.qihoo.livecloud.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Stats {
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static int sessionStart(String sid, String uid, String cid, String net, String sn, Map<String, String> extend) {
        if (sid == null) {
            return -1;
        }
        sessions.put(sid, sn == null ? "" : sn);
        return 0;
    }

    public static int sessionStop(String sid) {
        return sid != null && sessions.remove(sid) != null ? 0 : -1;
    }

    public static int userStop(String sid) {
        return sessionStop(sid);
    }
}
