// Stand-in for the host-in SDK's QHHostinAudioFrameCallback: captured audio the engine hands out.
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHHostinAudioFrameCallback {
    void onAudioFrame(byte[] audioData, int samplingFrequency, int channels, int bitDepth);
}
