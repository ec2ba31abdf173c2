// Stand-in for the host-in SDK's QHLiveCloudHostInEngine, the link-mic (RTC) engine, a device: it captures,
// encodes, sends and plays nothing. It keeps the settings it is given and simulates the channel, with its
// events posted to the main thread: joinChannel -> onJoinChannelSuccess (a second join of the same channel
// returns -17), setClientRole -> onClientRoleChanged, the first frame from its video source while in the
// channel -> onFirstLocalVideoFramePublished, leaveChannel -> onLeaveChannel. Engines of this process that
// join the same channel see each other (onUserJoined, onUserOffline) and receive each other's side info.
// Audio mixing keeps its state and a play clock and reports onAudioMixingStateChanged.
package com.qihoo.livecloud.hostin.sdk.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class QHLiveCloudHostInEngine {
    private static final int ERR_ALREADY_IN_CHANNEL = -17;
    private static final int ERR_NOT_IN_CHANNEL = -3;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int AUDIO_MIXING_PLAYING = 710;
    private static final int AUDIO_MIXING_PAUSED = 711;
    private static final int AUDIO_MIXING_STOPPED = 713;
    private static final int CONNECTION_CONNECTED = 3;
    private static final int CONNECTION_DISCONNECTED = 1;
    /** QHLiveCloudConstant.CLIENT_ROLE_AUDIENCE */
    private static final int CLIENT_ROLE_AUDIENCE = 2;

    /** Engines of this process by the channel they are in. */
    private static final Map<String, List<QHLiveCloudHostInEngine>> channels = new HashMap<>();

    protected final Context context;
    private final QHLiveCloudEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private QHLiveCloudMediaSideCallback mediaSideCallback;
    private QHHostinAudioFrameCallback audioFrameCallback;

    private String channel;
    private String uid;
    private long joinTime;
    private boolean framePublished;
    private int clientRole = CLIENT_ROLE_AUDIENCE;
    private boolean previewing;
    private View localView;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private int videoWidth;
    private int videoHeight;
    private int captureVolume = 100;
    private int inEarVolume = 100;
    private boolean inEarMonitoring;
    private int reverbPreset;
    private int mixingState = AUDIO_MIXING_STOPPED;
    private String mixingPath;
    private long mixingPositionMs;
    private long mixingClockStart;
    private int mixingVolume = 100;
    private int mixingPlayoutVolume = 100;
    private int mixingPublishVolume = 100;
    private final Map<String, Object> parameters = new HashMap<>();
    private String logFile;

    protected QHLiveCloudHostInEngine(Context context, QHLiveCloudEngineEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public int joinChannel(String channel, String uid, int streamMode) {
        if (channel == null || channel.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        List<QHLiveCloudHostInEngine> peers;
        synchronized (channels) {
            if (this.channel != null) {
                return ERR_ALREADY_IN_CHANNEL;
            }
            this.channel = channel;
            this.uid = uid;
            this.joinTime = SystemClock.elapsedRealtime();
            this.framePublished = false;
            List<QHLiveCloudHostInEngine> members = channels.get(channel);
            if (members == null) {
                members = new ArrayList<>();
                channels.put(channel, members);
            }
            peers = new ArrayList<>(members);
            members.add(this);
        }
        final String joinedChannel = channel;
        final String joinedUid = uid;
        post(new Event() {
            public void fire(QHLiveCloudEngineEventHandler h) {
                h.onConnectionStateChanged(CONNECTION_CONNECTED, 0);
                h.onJoinChannelSuccess(joinedChannel, joinedUid, 0);
            }
        });
        for (final QHLiveCloudHostInEngine peer : peers) {
            final String peerUid = peer.uid;
            post(new Event() {
                public void fire(QHLiveCloudEngineEventHandler h) {
                    h.onUserJoined(peerUid, 0);
                }
            });
            peer.post(new Event() {
                public void fire(QHLiveCloudEngineEventHandler h) {
                    h.onUserJoined(joinedUid, 0);
                }
            });
        }
        return 0;
    }

    public int leaveChannel() {
        List<QHLiveCloudHostInEngine> peers;
        final QHLiveCloudEngineEventHandler.RtcStats stats = new QHLiveCloudEngineEventHandler.RtcStats();
        final String leftUid;
        synchronized (channels) {
            if (channel == null) {
                return ERR_NOT_IN_CHANNEL;
            }
            List<QHLiveCloudHostInEngine> members = channels.get(channel);
            peers = new ArrayList<>();
            if (members != null) {
                members.remove(this);
                peers.addAll(members);
                if (members.isEmpty()) {
                    channels.remove(channel);
                }
            }
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinTime) / 1000);
            stats.users = peers.size() + 1;
            leftUid = uid;
            channel = null;
            uid = null;
        }
        stopAudioMixing();
        post(new Event() {
            public void fire(QHLiveCloudEngineEventHandler h) {
                h.onLeaveChannel(stats);
                h.onConnectionStateChanged(CONNECTION_DISCONNECTED, 0);
            }
        });
        for (QHLiveCloudHostInEngine peer : peers) {
            peer.post(new Event() {
                public void fire(QHLiveCloudEngineEventHandler h) {
                    h.onUserOffline(leftUid, 0);
                }
            });
        }
        return 0;
    }

    public int setClientRole(int role, int level) {
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(new Event() {
                public void fire(QHLiveCloudEngineEventHandler h) {
                    h.onClientRoleChanged(oldRole, role);
                }
            });
        }
        return 0;
    }

    /** Called by this engine's video source for each frame it is given. */
    void onLocalFrame(int width, int height) {
        if (channel == null || framePublished || localVideoMuted || clientRole == CLIENT_ROLE_AUDIENCE) {
            return;
        }
        framePublished = true;
        final int elapsed = (int) (SystemClock.elapsedRealtime() - joinTime);
        post(new Event() {
            public void fire(QHLiveCloudEngineEventHandler h) {
                h.onFirstLocalVideoFramePublished(elapsed);
            }
        });
    }

    public int sendMediaSideInfo(byte[] data) {
        if (data == null) {
            return ERR_INVALID_ARGUMENT;
        }
        List<QHLiveCloudHostInEngine> peers = new ArrayList<>();
        final String from;
        synchronized (channels) {
            if (channel == null) {
                return ERR_NOT_IN_CHANNEL;
            }
            from = uid;
            for (QHLiveCloudHostInEngine e : channels.get(channel)) {
                if (e != this) {
                    peers.add(e);
                }
            }
        }
        final byte[] copy = data.clone();
        for (final QHLiveCloudHostInEngine peer : peers) {
            peer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    QHLiveCloudMediaSideCallback cb = peer.mediaSideCallback;
                    if (cb != null) {
                        cb.onRecvMediaSideInfo(from, copy, copy.length);
                    }
                }
            });
        }
        return 0;
    }

    public void setMediaSideCallback(QHLiveCloudMediaSideCallback callback) {
        this.mediaSideCallback = callback;
    }

    public void setAudioFrameCallback(QHHostinAudioFrameCallback callback) {
        this.audioFrameCallback = callback;
    }

    public int setupLocalVideo(View view, int renderMode, String uid) {
        this.localView = view;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return profile >= 0 ? 0 : ERR_INVALID_ARGUMENT;
    }

    /** {@code frameRate} and {@code orientationMode} are QHLiveCloudConstant.FRAME_RATE and ORIENTATION_MODE values. */
    public int setVideoEncoderConfiguration(int width, int height, Enum<?> frameRate, int bitrate, Enum<?> orientationMode) {
        if (width <= 0 || height <= 0 || frameRate == null || orientationMode == null) {
            return ERR_INVALID_ARGUMENT;
        }
        videoWidth = width;
        videoHeight = height;
        return 0;
    }

    public int muteLocalAudioStream(boolean mute) { localAudioMuted = mute; return 0; }
    public int muteLocalVideoStream(boolean mute) { localVideoMuted = mute; return 0; }
    public int muteAllRemoteAudioStreams(boolean mute) { allRemoteAudioMuted = mute; return 0; }

    public int muteRemoteAudioStream(String uid, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int enableVideo() { videoEnabled = true; return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int enableDualStreamMode(boolean enabled) { return 0; }
    public int setLowStreamConfig(int width, int height, int frameRate, int bitrate) { return 0; }
    public int useHardwareEncoder(boolean hardware) { return 0; }
    public int setAudioProfile(int profile, int scenario) { return 0; }
    public int enableSoundPositionIndication(boolean enabled) { return 0; }
    public int enableAudioVolumeIndication(int interval, int smooth) { return 0; }
    public int setAECMode(int mode) { return 0; }
    public int setAudioDeviceMode(int mode) { return 0; }
    public int setNoiseSuppressMode(int mode) { return 0; }
    public int setRecvBufferLevelLimit(int activeLimit, int cacheLimit) { return 0; }
    public int setCaptureVolume(int volume) { captureVolume = volume; return 0; }
    public int setInEarMonitoringVolume(int volume) { inEarVolume = volume; return 0; }
    public int enableInEarMonitoring(boolean enabled) { inEarMonitoring = enabled; return 0; }
    public int setReverbPreset(int preset) { reverbPreset = preset; return 0; }

    /** Takes a JSON object of engine parameters, e.g. {"che.audio.enable.aec":false}, and keeps them. */
    public int setParameters(String json) {
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                parameters.put(key, o.get(key));
            }
            return 0;
        } catch (JSONException | NullPointerException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    public int setLogFile(String path, int maxSizeKb) {
        logFile = path;
        return 0;
    }

    public int startAudioMixing(String path, boolean loopback, boolean replace, int cycle) {
        if (path == null || path.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        mixingPath = path;
        mixingPositionMs = 0;
        mixingClockStart = SystemClock.elapsedRealtime();
        setMixingState(AUDIO_MIXING_PLAYING);
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingState != AUDIO_MIXING_PLAYING) {
            return ERR_NOT_IN_CHANNEL;
        }
        mixingPositionMs = getAudioMixingCurrentPosition();
        setMixingState(AUDIO_MIXING_PAUSED);
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingState != AUDIO_MIXING_PAUSED) {
            return ERR_NOT_IN_CHANNEL;
        }
        mixingClockStart = SystemClock.elapsedRealtime();
        setMixingState(AUDIO_MIXING_PLAYING);
        return 0;
    }

    public int stopAudioMixing() {
        if (mixingState == AUDIO_MIXING_STOPPED) {
            return 0;
        }
        mixingPath = null;
        mixingPositionMs = 0;
        setMixingState(AUDIO_MIXING_STOPPED);
        return 0;
    }

    public int setAudioMixingPosition(int positionMs) {
        if (mixingState == AUDIO_MIXING_STOPPED) {
            return ERR_NOT_IN_CHANNEL;
        }
        mixingPositionMs = Math.max(0, positionMs);
        mixingClockStart = SystemClock.elapsedRealtime();
        return 0;
    }

    public int getAudioMixingCurrentPosition() {
        if (mixingState == AUDIO_MIXING_PLAYING) {
            return (int) (mixingPositionMs + SystemClock.elapsedRealtime() - mixingClockStart);
        }
        return (int) mixingPositionMs;
    }

    /** The mixed file's length: unknown to an engine that reads no media. */
    public int getAudioMixingDuration() {
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        mixingPlayoutVolume = volume;
        mixingPublishVolume = volume;
        return 0;
    }

    public int adjustAudioMixingPlayoutVolume(int volume) { mixingPlayoutVolume = volume; return 0; }
    public int adjustAudioMixingPublishVolume(int volume) { mixingPublishVolume = volume; return 0; }
    public int getAudioMixingPlayoutVolume() { return mixingPlayoutVolume; }
    public int getAudioMixingPublishVolume() { return mixingPublishVolume; }

    /** Releases the native engine; this stand-in holds none, so it only leaves the channel. */
    public void releaseEngine() {
        if (channel != null) {
            leaveChannel();
        }
    }

    public void destroy() {
        if (channel != null) {
            leaveChannel();
        }
        mediaSideCallback = null;
        audioFrameCallback = null;
        localView = null;
    }

    private void setMixingState(final int state) {
        mixingState = state;
        post(new Event() {
            public void fire(QHLiveCloudEngineEventHandler h) {
                h.onAudioMixingStateChanged(state, 0);
            }
        });
    }

    private interface Event {
        void fire(QHLiveCloudEngineEventHandler h);
    }

    private void post(final Event event) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                event.fire(handler);
            }
        });
    }
}
