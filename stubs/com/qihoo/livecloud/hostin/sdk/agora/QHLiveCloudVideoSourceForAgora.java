// Stand-in for the host-in SDK's QHLiveCloudVideoSourceForAgora: the external video source of an Agora
// link-mic engine (see QHLiveCloudVideoSourceEvent).
package com.qihoo.livecloud.hostin.sdk.agora;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;

public class QHLiveCloudVideoSourceForAgora extends QHLiveCloudVideoSourceEvent {
    public QHLiveCloudVideoSourceForAgora(QHLiveCloudUseAgora engine) {
        super(engine);
    }
}
