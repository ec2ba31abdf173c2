// Stand-in for the QChat IM SDK's UserCache: the signed-in user's role in each group (0 member, 1 owner, 2 admin), kept in memory.
package com.qihoo.qchat.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserCache {
    private static final Map<Long, Integer> ROLES = new ConcurrentHashMap<>();

    public static void setRole(long groupId, int role) {
        ROLES.put(groupId, role);
    }

    public static int getRole(long groupId) {
        Integer r = ROLES.get(groupId);
        return r == null ? 0 : r;
    }
}
