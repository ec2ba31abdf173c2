// Stand-in for the video cloud player's ILiveCloudDisplay: the display a player renders into. The player
// hands it its handle and tells it when rendering starts and stops.
package com.qihoo.livecloud.play.callback;

public interface ILiveCloudDisplay {
    void setHandle(long handle);

    void startRender();

    void stopRender();
}
