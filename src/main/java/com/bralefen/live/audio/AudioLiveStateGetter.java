package com.bralefen.live.audio;

/**
 * Process-wide audio state of the live room in front: whether the room is an audio live, whether
 * the player runs in audio mode, and whether the user is on an audio link.
 */
public class AudioLiveStateGetter {
    private static final AudioLiveStateGetter INSTANCE = new AudioLiveStateGetter();

    private volatile boolean audioLive;
    private volatile boolean audioMode;
    private volatile boolean audioLinking;

    public static AudioLiveStateGetter getInstance() {
        return INSTANCE;
    }

    public boolean isAudioLive() {
        return audioLive;
    }

    public void setAudioLive(boolean audioLive) {
        this.audioLive = audioLive;
    }

    public boolean isAudioMode() {
        return audioMode;
    }

    public void setAudioMode(boolean audioMode) {
        this.audioMode = audioMode;
    }

    public void setAudioLinking(boolean audioLinking) {
        this.audioLinking = audioLinking;
    }

    /**
     * True while an audio live or an audio link is going on.
     */
    public boolean isAudioLiving() {
        return audioLive || audioLinking;
    }
}
