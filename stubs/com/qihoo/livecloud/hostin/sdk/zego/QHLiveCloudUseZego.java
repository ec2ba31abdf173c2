// Stand-in for the host-in SDK's QHLiveCloudUseZego: the link-mic engine on the Zego vendor. It behaves as
// the stand-in QHLiveCloudHostInEngine does and owns one external video source.
package com.qihoo.livecloud.hostin.sdk.zego;

import android.content.Context;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;

public class QHLiveCloudUseZego extends QHLiveCloudHostInEngine {
    private final String appId;
    private final String token;
    private final QHLiveCloudVideoSourceEvent videoSource;

    public QHLiveCloudUseZego(Context context, String appId, String token, boolean externalVideoInput,
                              boolean useExternalRender, QHLiveCloudEngineEventHandler handler) {
        super(context, handler);
        this.appId = appId;
        this.token = token;
        this.videoSource = new QHLiveCloudVideoSourceEvent(this) { };
    }

    public QHLiveCloudVideoSourceEvent getVideoSource() {
        return videoSource;
    }
}
