/*
 * Shared integer codes for video and audio packet kinds, muxer track choice and audio style.
 */
package com.lorriro.base;

public class  LorriRoCommon {
    private static final String TAG = "LorriRoCommon";

    /**
     * Packet codes 1 through 32 each set one distinct bit, so no two collide.
     */
    public final static int VIDEO_HEADER = 8;
    public final static int VIDEO_DATA = 16;
    public final static int VIDEO_KEY = 32;

    public final static int AUDIO_AAC_HEADER = 2;
    public final static int AUDIO_AAC_DATA = 4;
    public final static int AUDIO_PCM = 1;

    public final static int MUXER_TRACK_AV = 0;
    public final static int MUXER_TRACK_VIDEO = 1;
    public final static int MUXER_TRACK_AUDIO = 2;

    public final static int AUDIO_STYLE_PCM = 0;
    public final static int AUDIO_STYLE_AAC = 1;
}
