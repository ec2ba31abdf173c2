// Stand-in for the video cloud SDK's QHVCPlayer, a device: it fetches and decodes nothing. It keeps
// its source, options and state and reports what its callers wait for, on the main thread: prepareAsync ->
// onPrepared (or onError for a player without a source); start -> the display's startRender; while
// playing with a surface set, it draws each frame of the stream (a plain solid frame, 25 a second) into
// that surface, and after the first, info 2001 (first frame rendered), and hands each frame's audio (silence,
// 16-bit stereo at 44.1 kHz) to its PCM listener; stop -> stopRender. The stream time runs on a clock while
// playing. Live streams never complete.
package com.qihoo.videocloud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QHVCPlayer implements IQHVCPlayer, IQHVCPlayerAdvanced {
    private static final int INFO_FIRST_FRAME_RENDERED = 2001;
    private static final int ERROR_NO_SOURCE = -1;
    private static final String OPTION_STREAM_TYPE = "com.qihoo.videocloud.QHVCPlayer.streamType";
    private static final String OPTION_ENCODE_TYPE = "com.qihoo.videocloud.QHVCPlayer.schedule_encode_type";
    private static final long FRAME_INTERVAL_MS = 40;
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BITS = 16;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int playerId = nextId.getAndIncrement();
    private final Context context;
    private final Map<String, Object> options = new HashMap<>();
    private ILiveCloudDisplay display;
    private int sourceType;
    private String source;
    private String channel;
    private long group;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private boolean firstFrameReported;
    private boolean muted;
    private boolean renderDisabled;
    private SurfaceTexture surface;
    private Surface output;
    private final Runnable drawFrame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };
    private final ByteBuffer silence = ByteBuffer.allocateDirect((int) (SAMPLE_RATE * FRAME_INTERVAL_MS / 1000) * CHANNELS * BITS / 8);
    private long positionMs;
    private long clockStartMs;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnBufferingEventListener onBufferingEventListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSeiMetaListener onSeiMetaListener;
    private OnCustomizeSeiMetaListener onCustomizeSeiMetaListener;
    private OnAudioVolumeListener onAudioVolumeListener;
    private OnAudioPCMListener onAudioPCMListener;
    private OnPlayerNetStatsListener onPlayerNetStatsListener;

    public QHVCPlayer(Context context) {
        this.context = context;
    }

    /** Loads the player's native libraries; the stand-in has none. */
    public static void preLoad() {
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setDisplay(ILiveCloudDisplay display) {
        this.display = display;
        if (display != null) {
            display.setHandle(playerId);
        }
    }

    /** A live stream: its stream name (sn) in a channel, with the viewer's sign. */
    public void setDataSource(int type, String sn, String channel, String usign, Map<String, Object> options) {
        if (TextUtils.isEmpty(sn)) {
            throw new IllegalArgumentException("sn is empty");
        }
        setSource(type, sn, channel, options);
    }

    /** A URL, played for a business name. */
    public void setDataSource(int type, String url, String bizName, Map<String, Object> options) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty");
        }
        setSource(type, url, bizName, options);
    }

    private void setSource(int type, String source, String channel, Map<String, Object> options) {
        this.sourceType = type;
        this.source = source;
        this.channel = channel;
        this.options.clear();
        if (options != null) {
            this.options.putAll(options);
        }
    }

    public void setControlParameter(String json) {
        if (json != null) {
            options.put("control", json);
        }
    }

    public void addToGroup(long group) {
        this.group = group;
    }

    public void prepareAsync() {
        if (released) {
            return;
        }
        if (source == null) {
            postError(ERROR_NO_SOURCE);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                OnPreparedListener l = onPreparedListener;
                if (l != null && !released) {
                    l.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (released || !prepared || playing) {
            return;
        }
        playing = true;
        clockStartMs = SystemClock.elapsedRealtime();
        if (display != null) {
            display.startRender();
        }
        scheduleFrames();
    }

    public void stop(int mode) {
        if (!playing) {
            return;
        }
        positionMs = getCurrentStreamTime();
        playing = false;
        mainHandler.removeCallbacks(drawFrame);
        if (display != null) {
            display.stopRender();
        }
    }

    public void release() {
        stop(0);
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        setOutput(null);
    }

    public void seekTo(int positionMs) {
        this.positionMs = Math.max(0, positionMs);
        clockStartMs = SystemClock.elapsedRealtime();
    }

    public long getCurrentStreamTime() {
        if (playing) {
            return positionMs + SystemClock.elapsedRealtime() - clockStartMs;
        }
        return positionMs;
    }

    public Map<String, Object> getMediaInformation() {
        Map<String, Object> info = new HashMap<>();
        Object encode = options.get(OPTION_ENCODE_TYPE);
        info.put("video_format", encode == null ? "h264" : encode);
        Object streamType = options.get(OPTION_STREAM_TYPE);
        info.put("stream_type", streamType == null ? "all" : streamType);
        info.put("source", source);
        info.put("channel", channel);
        return info;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public void disableRender(boolean disable) {
        renderDisabled = disable;
    }

    public void setSurfaceViewport(int x, int y, int width, int height) {
    }

    /** {@code from} only labels the caller. A null surface detaches rendering. */
    public void setSurface(String from, SurfaceTexture surface) {
        if (surface != this.surface) {
            setOutput(surface);
        }
        scheduleFrames();
    }

    private void setOutput(SurfaceTexture surface) {
        if (output != null) {
            output.release();
        }
        this.surface = surface;
        output = surface == null ? null : new Surface(surface);
    }

    private void scheduleFrames() {
        mainHandler.removeCallbacks(drawFrame);
        if (playing && output != null && !released) {
            mainHandler.post(drawFrame);
        }
    }

    /** Draws the stream's current frame into the surface, the first reported as info 2001, and asks for the next. */
    private void drawFrame() {
        if (!playing || output == null || released) {
            return;
        }
        if (!renderDisabled) {
            if (output.isValid()) {
                Canvas canvas = output.lockCanvas(null);
                canvas.drawColor(Color.DKGRAY);
                output.unlockCanvasAndPost(canvas);
            } else {
                frameQueued(surface);
            }
            if (!firstFrameReported) {
                firstFrameReported = true;
                OnInfoListener l = onInfoListener;
                if (l != null) {
                    l.onInfo(playerId, INFO_FIRST_FRAME_RENDERED, 0);
                }
            }
        }
        OnAudioPCMListener pcm = onAudioPCMListener;
        if (pcm != null) {
            silence.clear();
            pcm.onAudioPCM(playerId, 0, silence, getCurrentStreamTime(), CHANNELS, SAMPLE_RATE, BITS);
        }
        mainHandler.postDelayed(drawFrame, FRAME_INTERVAL_MS);
    }

    /**
     * A surface the platform gives no buffer queue (Robolectric's native graphics) can't be drawn on: the frame
     * is handed to its SurfaceTexture as the queue hands each one drawn (the texture's frame listener).
     */
    private static void frameQueued(SurfaceTexture texture) {
        try {
            Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
            post.setAccessible(true);
            post.invoke(null, new WeakReference<>(texture));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void postError(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnErrorListener l = onErrorListener;
                if (l != null && !released) {
                    l.onError(playerId, what, 0);
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener l) { onPreparedListener = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfoListener = l; }
    public void setOnBufferingEventListener(OnBufferingEventListener l) { onBufferingEventListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletionListener = l; }
    public void setOnErrorListener(OnErrorListener l) { onErrorListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onVideoSizeChangedListener = l; }
    public void setOnSeiMetaListener(OnSeiMetaListener l) { onSeiMetaListener = l; }
    public void setOnCustomizeSeiMetaListener(OnCustomizeSeiMetaListener l) { onCustomizeSeiMetaListener = l; }
    public void setOnAudioPCMListener(OnAudioPCMListener l) { onAudioPCMListener = l; }
    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener l) { onPlayerNetStatsListener = l; }

    /** Volume is reported every {@code intervalMs}; a player that plays no audio has none to report. */
    public void setOnAudioVolumeListener(OnAudioVolumeListener l, int intervalMs) {
        if (l != null && intervalMs <= 0) {
            throw new IllegalArgumentException("interval must be positive");
        }
        onAudioVolumeListener = l;
    }
}
