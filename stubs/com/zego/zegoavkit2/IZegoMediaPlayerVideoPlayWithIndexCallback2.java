// Stand-in for the Zego LiveRoom SDK's IZegoMediaPlayerVideoPlayWithIndexCallback2: decoded video frames
// handed over through buffers the app lends.
package com.zego.zegoavkit2;

import com.zego.zegoavkit2.entities.VideoFrame;

public interface IZegoMediaPlayerVideoPlayWithIndexCallback2 {
    int dequeueInputBuffer(int width, int height, int[] strides, int[] sizes, int index);

    VideoFrame getInputBuffer(int bufferIndex, int index);

    void queueInputBuffer(int bufferIndex, ZegoVideoDataFormat format, int index);
}
