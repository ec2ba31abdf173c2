// Stand-in for the video cloud live kit's QHVCScheduleCallBack: where a push was scheduled to.
package com.qihoo.livecloud.livekit.api;

public interface QHVCScheduleCallBack {
    void scheduleCallback(int errCode, int protocol, String sn, String streamUrl, String rtmpAddr);
}
