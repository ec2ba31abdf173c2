/*
 * Lets a render item report frames, audio PCM, SEI data, player state, buffering and network stats
 * to its owner. CloudPlayerRender forwards its player events through these methods.
 */
package com.bralefen.video_render;

import java.nio.ByteBuffer;

public interface IVideoRenderItemCallback {
    void onTargetFrame(byte[] data, int stride, int height);

    /**
     * Two onCapAudioPCM overloads exist; CloudPlayerRender calls only the seven-argument one
     * below.
     */
    void onCapAudioPCM(byte[] buffer, int size, int sampleRate, int channelCount);

    void onByteEffectError(int code, Object info);

    /**
     * CloudPlayerRender passes the stream uid as channel.
     */
    void onSeiMeta(String channel, int seiType, long ts, byte[] data);

    void onCustomizeSeiMeta(int seiType, byte[] seiTypeHeader, byte[] seiData);

    void onSizeChanged(int width, int height);

    void onInfo(int what, long extra);

    void onError(int what, long extra);

    void onCompletion();

    void onBufferingStart();

    void onBufferingProgress(int percent);

    void onBufferingStop();

    void onBlurStarted();

    void onBlurStoped();

    void onPlayerNetStats(int handle, long cachePlayTime, long cacheBytes,
                          long realtimeSpeed, long sessionId, long rt, long st,
                          long ct, long tt, long nct, int width, int height, String videoFormat);

    void onCapAudioPCM(int handle, int what, ByteBuffer pcmdata, long pts, int nba, int sbytes, int sampleRate);
}
