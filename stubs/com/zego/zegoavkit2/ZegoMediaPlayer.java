// Stand-in for the Zego LiveRoom SDK's ZegoMediaPlayer, a device: it decodes and renders nothing. It keeps
// what it is given (source, volumes, loop count, speed, view) and runs a play clock, so the events its
// caller waits for come as with the real player, on the main thread: load -> onLoadComplete; start ->
// onPlayStart, onAudioBegin (and onVideoBegin with a view); pause, resume, stop, seekTo -> their events;
// onProcessInterval every set interval while playing. The media length is unknown (0), so it never ends
// by itself. Copyrighted music plays only once its resource was downloaded, which the stand-in
// ZegoCopyrightedMusic never does: it reports onPlayError.
package com.zego.zegoavkit2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ZegoMediaPlayer {
    /** Error reported for a copyrighted resource that was not downloaded. */
    private static final int ERROR_RESOURCE_NOT_READY = -5;

    public static class CacheStat {
        public int time;
        public int size;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int playerType;
    private int index;
    private boolean initialized;
    private Object source;
    private boolean playing;
    private boolean paused;
    private long positionMs;
    private long clockStartMs;
    private float speed = 1.0f;
    private int volume = 100;
    private int playVolume = 100;
    private int publishVolume = 100;
    private boolean mutedLocal;
    private int loopCount;
    private long processIntervalMs;
    private long audioStream;
    private Object view;
    private int viewMode;
    private int backgroundColor;
    private final Map<String, String> httpHeaders = new HashMap<>();
    private IZegoMediaPlayerWithIndexCallback eventCallback;
    private IZegoMediaPlayerAudioPlayCallback audioPlayCallback;
    private IZegoMediaPlayerMediaSideInfoCallback sideInfoCallback;
    private IZegoMediaPlayerVideoPlayWithIndexCallback videoCallback;
    private IZegoMediaPlayerVideoPlayWithIndexCallback2 videoCallback2;
    private ZegoMediaPlayerFileReader fileReader;

    private final Runnable processTick = new Runnable() {
        @Override
        public void run() {
            if (!playing || paused || processIntervalMs <= 0) {
                return;
            }
            final long now = getCurrentDuration();
            if (eventCallback != null) {
                eventCallback.onProcessInterval(now, index);
            }
            mainHandler.postDelayed(this, processIntervalMs);
        }
    };

    public void init(int type, int index) {
        this.playerType = type;
        this.index = index;
        this.initialized = true;
    }

    public void uninit() {
        stopClock();
        initialized = false;
        source = null;
        eventCallback = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setPlayerType(int type) {
        this.playerType = type;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * Stored but never called in this stub; the real player hands decoded audio and stream side
     * info to these callbacks.
     */
    public void setAudioPlayCallback(IZegoMediaPlayerAudioPlayCallback callback) {
        this.audioPlayCallback = callback;
    }

    public void setMediaSideInfoCallback(IZegoMediaPlayerMediaSideInfoCallback callback) {
        this.sideInfoCallback = callback;
    }

    /**
     * The format argument is ignored and neither video callback is ever called, since nothing is
     * decoded; the real player delivers decoded frames in the asked format.
     */
    public void setVideoPlayWithIndexCallback(IZegoMediaPlayerVideoPlayWithIndexCallback callback, int format) {
        this.videoCallback = callback;
    }

    public void setVideoPlayWithIndexCallback2(IZegoMediaPlayerVideoPlayWithIndexCallback2 callback, int format) {
        this.videoCallback2 = callback;
    }

    /**
     * Never used here; the real player reads the media's bytes through this reader.
     */
    public void setMediaPlayerFileReader(ZegoMediaPlayerFileReader reader) {
        this.fileReader = reader;
    }

    public void load(String path) {
        load((Object) path, 0);
    }

    public void load(String path, long startPos) {
        load((Object) path, startPos);
    }

    public void load(Uri uri) {
        load((Object) uri, 0);
    }

    public void load(Uri uri, long startPos) {
        load((Object) uri, startPos);
    }

    public void load(ByteBuffer data, long startPos) {
        load((Object) data, startPos);
    }

    public void start(String path, long startPos) {
        start((Object) path, startPos);
    }

    public void start(Uri uri, long startPos) {
        start((Object) uri, startPos);
    }

    public void start(ByteBuffer data, long startPos) {
        start((Object) data, startPos);
    }

    public void loadCopyrightedMusic(String resourceId, long startPos) {
        stopClock();
        source = null;
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onPlayError(ERROR_RESOURCE_NOT_READY, index);
            }
        });
    }

    public void startCopyrightedMusic(String resourceId, long startPos) {
        loadCopyrightedMusic(resourceId, startPos);
    }

    private void load(Object src, long startPos) {
        stopClock();
        source = src;
        positionMs = Math.max(0, startPos);
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onLoadComplete(index);
            }
        });
    }

    private void start(Object src, long startPos) {
        load(src, startPos);
        resumeClock();
        final boolean withVideo = view != null;
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onPlayStart(index);
                cb.onAudioBegin(index);
                if (withVideo) {
                    cb.onVideoBegin(index);
                }
            }
        });
    }

    public void pause() {
        if (!playing || paused) {
            return;
        }
        positionMs = getCurrentDuration();
        paused = true;
        mainHandler.removeCallbacks(processTick);
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onPlayPause(index);
            }
        });
    }

    public void resume() {
        if (!playing || !paused) {
            return;
        }
        resumeClock();
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onPlayResume(index);
            }
        });
    }

    public void stop() {
        if (!playing) {
            return;
        }
        stopClock();
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onPlayStop(index);
            }
        });
    }

    public void seekTo(final long millisecond) {
        positionMs = Math.max(0, millisecond);
        clockStartMs = SystemClock.elapsedRealtime();
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onSeekComplete(source == null ? -1 : 0, millisecond, index);
            }
        });
    }

    /** The play position in milliseconds. */
    public long getCurrentDuration() {
        if (playing && !paused) {
            return positionMs + (long) ((SystemClock.elapsedRealtime() - clockStartMs) * speed);
        }
        return positionMs;
    }

    /** The media length; unknown to a player that reads no media. */
    public long getDuration() {
        return 0;
    }

    public void takeSnapshot() {
        // no frame is ever rendered, so there is no picture to hand back
        post(new Event() {
            public void fire(IZegoMediaPlayerWithIndexCallback cb) {
                cb.onSnapshot(null, index);
            }
        });
    }

    public boolean setProcessInterval(long millisecond) {
        if (millisecond < 0) {
            return false;
        }
        processIntervalMs = millisecond;
        mainHandler.removeCallbacks(processTick);
        if (playing && !paused && millisecond > 0) {
            mainHandler.postDelayed(processTick, millisecond);
        }
        return true;
    }

    public void muteLocal(boolean mute) { mutedLocal = mute; }
    public void setVolume(int volume) { this.volume = volume; this.playVolume = volume; this.publishVolume = volume; }
    public void setPlayVolume(int volume) { playVolume = volume; }
    public int getPlayVolume() { return playVolume; }
    public void setPublishVolume(int volume) { publishVolume = volume; }
    public int getPublishVolume() { return publishVolume; }
    /**
     * Stored only; nothing here replays the media as the real player's loop count does.
     */
    public void setLoopCount(int count) { loopCount = count; }
    public void setPlaySpeed(float speed) { positionMs = getCurrentDuration(); clockStartMs = SystemClock.elapsedRealtime(); this.speed = speed; }
    public void setView(Object view) { this.view = view; }
    public void clearView() { view = null; }
    public void setViewMode(int mode) { viewMode = mode; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    /**
     * Reports one audio stream for any loaded source, where the real player counts the loaded
     * media's audio tracks.
     */
    public long getAudioStreamCount() { return source == null ? 0 : 1; }
    public long setAudioStream(long stream) { if (stream < 0 || stream >= getAudioStreamCount()) return -1; audioStream = stream; return 0; }
    /**
     * This and the setters down to setOnlineResourceCache ignore their arguments here, though in
     * the real player they change publishing, channels, seeking, buffering or loading.
     */
    public void setAudioPublishStream(long mask) { }
    public void setActiveAudioChannel(int channel) { }
    public void setAudioChannelKeyShift(int channel, float keyShift) { }
    public void setAudioTrackMode(int mode) { }
    public void enableAccurateSeek(boolean enable) { }
    public void setAccurateSeekTimeout(long millisecond) { }
    public void setBufferThreshold(int millisecond) { }
    public void setLoadResourceTimeout(int timeout) { }
    public void setOnlineResourceCache(int timeInMs, int sizeInByte) { }
    public void setHttpHeaders(Map<String, String> headers) { httpHeaders.clear(); if (headers != null) httpHeaders.putAll(headers); }
    public boolean requireHWDecoder() { return false; }

    /** Nothing is cached by a player that fetches nothing. */
    public boolean getOnlineResourceCacheStat(CacheStat stat) {
        if (stat == null) {
            return false;
        }
        stat.time = 0;
        stat.size = 0;
        return true;
    }

    private void resumeClock() {
        playing = true;
        paused = false;
        clockStartMs = SystemClock.elapsedRealtime();
        mainHandler.removeCallbacks(processTick);
        if (processIntervalMs > 0) {
            mainHandler.postDelayed(processTick, processIntervalMs);
        }
    }

    private void stopClock() {
        playing = false;
        paused = false;
        positionMs = 0;
        mainHandler.removeCallbacks(processTick);
    }

    private interface Event {
        void fire(IZegoMediaPlayerWithIndexCallback cb);
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IZegoMediaPlayerWithIndexCallback cb = eventCallback;
                if (cb != null) {
                    event.fire(cb);
                }
            }
        });
    }
}
