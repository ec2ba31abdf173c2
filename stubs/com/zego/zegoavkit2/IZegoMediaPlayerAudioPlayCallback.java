// Stand-in for the Zego LiveRoom SDK's IZegoMediaPlayerAudioPlayCallback: decoded audio of a media player.
package com.zego.zegoavkit2;

import java.nio.ByteBuffer;

public interface IZegoMediaPlayerAudioPlayCallback {
    void onPlayAudioData(ByteBuffer data, int dataLen, int sampleRate, int channels, int bitsPerSample);
}
