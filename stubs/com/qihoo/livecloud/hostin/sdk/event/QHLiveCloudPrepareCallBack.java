// Stand-in for the host-in SDK's QHLiveCloudPrepareCallBack: the outcome of a host-in schedule.
package com.qihoo.livecloud.hostin.sdk.event;

import java.util.HashMap;

public interface QHLiveCloudPrepareCallBack {
    void scheduleCallback(int errorCode, String sn, HashMap<String, Object> result, String errorMsg);
}
