// Stand-in for the host-in SDK's GPWebRtcRendererView: the view a WebRTC engine renders video into. The
// stand-in engines render nothing, so it is a plain SurfaceView.
package com.qihoo.livecloud.hostin.sdk.livecloudrtc;

import android.content.Context;
import android.view.SurfaceView;

public class GPWebRtcRendererView extends SurfaceView {
    public GPWebRtcRendererView(Context context) {
        super(context);
    }
}
