// Stand-in for the host-in SDK's QHLiveCloudVideoSourceEvent: the external video source through which the
// app feeds its rendered frames to a link-mic engine. Nothing is encoded or sent: it keeps whether it is
// attached, hands out the SurfaceTexture frames are drawn into, and tells its engine when the first
// frame arrives, so the engine can report it published.
package com.qihoo.livecloud.hostin.sdk.event;

import android.graphics.SurfaceTexture;

public abstract class QHLiveCloudVideoSourceEvent {
    private final QHLiveCloudHostInEngine engine;
    private boolean attached;
    private int transMode;

    protected QHLiveCloudVideoSourceEvent(QHLiveCloudHostInEngine engine) {
        this.engine = engine;
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    /** 1 = frames as bytes, 2 = frames as GPU textures. */
    public void setVideoTransMode(int mode) {
        transMode = mode;
    }

    public SurfaceTexture getSurfaceTexture(int width, int height) {
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setDefaultBufferSize(width, height);
        return texture;
    }

    public void deliverFrame(byte[] data, int width, int height, int cropLeft, int cropTop, int cropRight,
                             int cropBottom, int textureId, long timestamp, int format) {
        if (attached && engine != null) {
            engine.onLocalFrame(width, height);
        }
    }
}
