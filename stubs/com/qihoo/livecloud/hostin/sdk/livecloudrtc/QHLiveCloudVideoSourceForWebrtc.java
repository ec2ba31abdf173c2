// Stand-in for the host-in SDK's QHLiveCloudVideoSourceForWebrtc: the external video source of a WebRTC
// link-mic engine (see QHLiveCloudVideoSourceEvent).
package com.qihoo.livecloud.hostin.sdk.livecloudrtc;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;

public class QHLiveCloudVideoSourceForWebrtc extends QHLiveCloudVideoSourceEvent {
    public QHLiveCloudVideoSourceForWebrtc(QHLiveCloudUse360 engine) {
        super(engine);
    }
}
