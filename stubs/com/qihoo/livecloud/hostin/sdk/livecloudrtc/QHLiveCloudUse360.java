// Stand-in for the host-in SDK's QHLiveCloudUse360: the link-mic engine on the cloud's own WebRTC service.
// It behaves as the stand-in QHLiveCloudHostInEngine does.
package com.qihoo.livecloud.hostin.sdk.livecloudrtc;

import android.content.Context;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

public class QHLiveCloudUse360 extends QHLiveCloudHostInEngine {
    private final boolean externalVideoInput;

    public QHLiveCloudUse360(Context context, boolean externalVideoInput, QHLiveCloudEngineEventHandler handler) {
        super(context, handler);
        this.externalVideoInput = externalVideoInput;
    }
}
