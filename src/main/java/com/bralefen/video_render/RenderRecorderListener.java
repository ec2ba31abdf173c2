package com.bralefen.video_render;

import java.nio.ByteBuffer;

/**
 * The sound a recording takes in: encoded AAC, raw PCM, and the players' PCM by player id.
 */
public interface RenderRecorderListener {
    void onCapAudioAAC(ByteBuffer outputFrame, int size, long sysTime, int flag);

    void onCapAudioPCM(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth);

    int onExtraReady(ByteBuffer extra, int size);

    void onCapAudioPCM(int id, int size, ByteBuffer data, long pts, int sampleRate, int channels, int bits);
}
