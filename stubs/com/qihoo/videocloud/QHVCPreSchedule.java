// Stand-in for the video cloud SDK's QHVCPreSchedule: asks the schedule server ahead of time where a stream
// will be played from, so the player starts faster. No schedule server can be had; it remembers which
// streams were pre-scheduled and sends nothing.
package com.qihoo.videocloud;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class QHVCPreSchedule {
    private static final Set<String> scheduled = Collections.synchronizedSet(new HashSet<String>());

    public static int schedulePreDoscheduling(String scheduleUrl, int type, String sn, String roomId, String hostname, String token) {
        if (sn == null || sn.isEmpty()) {
            return -1;
        }
        scheduled.add(sn);
        return 0;
    }

    public static int schedulePreDoscheduling(int type, String sn, String roomId, String hostname, String token) {
        return schedulePreDoscheduling(null, type, sn, roomId, hostname, token);
    }
}
