// Stand-in for the host-in SDK's QHLiveCloudUseAgora: the link-mic engine on the Agora vendor. It behaves
// as the stand-in QHLiveCloudHostInEngine does; no Agora engine is started.
package com.qihoo.livecloud.hostin.sdk.agora;

import android.content.Context;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

public class QHLiveCloudUseAgora extends QHLiveCloudHostInEngine {
    private final String appId;
    private final boolean useExternalRender;

    public QHLiveCloudUseAgora(Context context, String appId, boolean useExternalRender, QHLiveCloudEngineEventHandler handler) {
        super(context, handler);
        this.appId = appId;
        this.useExternalRender = useExternalRender;
    }
}
