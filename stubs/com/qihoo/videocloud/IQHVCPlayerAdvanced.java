// Stand-in for the video cloud SDK's IQHVCPlayerAdvanced: the listeners for what a played stream carries
// besides the picture (SEI, audio PCM and volume, network statistics).
package com.qihoo.videocloud;

import java.nio.ByteBuffer;

public interface IQHVCPlayerAdvanced {
    interface OnSeiMetaListener {
        void onSeiMeta(int type, long timestamp, byte[] payload);
    }

    interface OnCustomizeSeiMetaListener {
        void onCustomizeSeiMeta(int layer, byte[] payload, byte[] uuid);
    }

    interface OnAudioVolumeListener {
        void onAudioVolume(int handle, int volume);
    }

    interface OnAudioPCMListener {
        void onAudioPCM(int handle, int what, ByteBuffer pcm, long pts, int channels, int sampleRate, int bitsPerSample);
    }

    interface OnPlayerNetStatsListener {
        void onPlayerNetStats(int handle, long cachePlayTime, long cacheBytes, long realtimeSpeed, long sessionId,
                              long rt, long st, long ct, long tt, long nct);
    }
}
