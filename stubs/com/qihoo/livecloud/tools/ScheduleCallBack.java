// Stand-in for the video cloud SDK's ScheduleCallBack: receives the schedule events (4 = servers assigned).
package com.qihoo.livecloud.tools;

public interface ScheduleCallBack {
    void scheduleState(int event, int errCode, String sid, ServerAddrs serverAddrs);
}
