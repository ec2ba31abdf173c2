// Stand-in for the Zego LiveRoom SDK's IZegoMediaPlayerMediaSideInfoCallback: side info carried in a played stream.
package com.zego.zegoavkit2;

import java.nio.ByteBuffer;

public interface IZegoMediaPlayerMediaSideInfoCallback {
    void onMediaSideInfo(ByteBuffer data, int index);
}
