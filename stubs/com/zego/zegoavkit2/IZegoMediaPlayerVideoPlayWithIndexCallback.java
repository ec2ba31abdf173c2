// Stand-in for the Zego LiveRoom SDK's IZegoMediaPlayerVideoPlayWithIndexCallback: decoded video frames as bytes.
package com.zego.zegoavkit2;

public interface IZegoMediaPlayerVideoPlayWithIndexCallback {
    void onPlayVideoData(byte[] data, int dataLen, ZegoVideoDataFormat dataFormat, int index);
}
