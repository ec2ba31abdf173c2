/*
 * Wraps a QHVCPlayer that plays one remote stream as a render item. setRenderInfo stores the
 * stream description and calls start, which builds and configures the player on
 * VideoRenderEngine.mHandler; stop posts a StopPlayerTask to the same handler, which detaches the
 * listeners and releases the player. Player events arrive through listener fields that look up the
 * weakly held callback and forward to it, adding the stream uid to SEI data and the surface size
 * and last known video format to net stats. The surface texture and its size are kept in fields
 * and reapplied through applySurface when the player prepares, resizes or returns from background.
 * Many interface methods are empty or return fixed values.
 */
package com.bralefen.video_render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ILiveCloudDisplay so the player can take this object through setDisplay, and
 * IVideoDoRenderItem for the render engine.
 */
public class CloudPlayerRender implements ILiveCloudDisplay, IVideoDoRenderItem {

    private static final String TAG = "CloudPlayerRender";
    /**
     * Set by setHandle; getID truncates it to int, and the PCM listener reports it as the handle.
     */
    private long handle = 0;
    private RenderItemInfo renderInfo;
    /**
     * Weak references, so this item does not keep the callback or context alive; each forwarding
     * listener drops the event once the referent is gone.
     */
    private WeakReference<IVideoRenderItemCallback> callbackRef;
    private WeakReference<Context> contextRef;
    private SurfaceTexture surfaceTexture;
    private QHVCPlayer player;
    /**
     * Remembers the last request so setHandle can register the volume listener again.
     */
    private boolean audioVolumeEnabled = false;
    /**
     * Latest level from the volume listener; stop and StopPlayerTask reset it to 0.
     */
    private int audioVolume = 0;
    private int surfaceWidth;
    private int surfaceHeight;

    private IQHVCPlayerAdvanced.OnSeiMetaListener seiMetaListener = new IQHVCPlayerAdvanced.OnSeiMetaListener() {
        @Override
        public void onSeiMeta(int type, long ts, byte[] payload) {
            // callbackRef is dereferenced without a null check, so setCallback must be called
            // before a player exists.
            IVideoRenderItemCallback callback = callbackRef.get();
            String uid = null;
            // The uid stays null while no render info is set, and it is passed as the callback's
            // first argument.
            if (renderInfo != null) {
                uid = renderInfo.uid;
            }
            if (callback != null)
                callback.onSeiMeta(uid, type, ts, payload);
        }
    };

    private IQHVCPlayerAdvanced.OnCustomizeSeiMetaListener customizeSeiMetaListener = new IQHVCPlayerAdvanced.OnCustomizeSeiMetaListener() {
        @Override
        public void onCustomizeSeiMeta(int layer, byte[] payload, byte[] uuid) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null)
                callback.onCustomizeSeiMeta(layer, payload, uuid);
        }
    };

    private void resetAudioVolume() {
        audioVolume = 0;
    }

    private IQHVCPlayer.OnPreparedListener preparedListener = new IQHVCPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            // Playback starts as soon as preparation ends, and the stored surface is applied right
            // after, so a surface set earlier still reaches the player.
            try {
                if (player != null) {
                    player.start();
                    applySurface("onPrepared", surfaceTexture);
                }
            } catch (Exception e) {
                Log.e(TAG, "onPrepared ", e);
            }
        }
    };

    private void resetState() {
    }

    /**
     * Stays "h264" until onInfo finds "video_format" in the media information; every net stats
     * event reports it.
     */
    private String videoFormat = "h264";
    private IQHVCPlayer.OnInfoListener infoListener = new IQHVCPlayer.OnInfoListener() {
        @Override
        public void onInfo(int handle, int what, int extra) {
            // Codes 2010 and 2014 are handled here and return without reaching the callback; 2016
            // breaks, so it still goes on to the format update and forwarding.
            switch (what) {
                // Reapplies the stored surface only if one has been set.
                case 2010: {
                    if (surfaceTexture != null)
                        applySurface("query", surfaceTexture);
                }
                return;
                case 2014: {
                    // Passing null detaches the surface from the player.
                    applySurface("pause", null);
                }
                return;
                case 2016:
                    // Joins the group by the absolute room id, as start does; a room id of 0 skips
                    // this.
                    if (player != null && renderInfo != null && renderInfo.roomID != 0) {
                        player.addToGroup(Math.abs(renderInfo.roomID));
                    }
                    break;
            }
            // Reads player once into a local, so the null check and the call use the same
            // instance.
            QHVCPlayer currentPlayer = player;
            Map<String, Object> infoMap = currentPlayer != null ? currentPlayer.getMediaInformation() : null;
            // Any info event refreshes videoFormat when the player reports it; a null value keeps
            // the previous format.
            if (infoMap != null && infoMap.containsKey("video_format")) {
                Object value = infoMap.get("video_format");
                if (value != null) {
                    videoFormat = value.toString();
                }
            }
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onInfo(what, extra);
            }
        }
    };

    private IQHVCPlayer.OnBufferingEventListener bufferingListener = new IQHVCPlayer.OnBufferingEventListener() {
        @Override
        public void onBufferingStart(int handle) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null)
                callback.onBufferingStart();
        }

        @Override
        public void onBufferingProgress(int handle, int percent) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onBufferingProgress(percent);
            }
        }

        @Override
        public void onBufferingStop(int handle) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onBufferingStop();
            }
        }
    };

    private IQHVCPlayer.OnCompletionListener completionListener = new IQHVCPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(int handle) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null)
                callback.onCompletion();
        }
    };

    private IQHVCPlayer.OnVideoSizeChangedListener videoSizeListener = new IQHVCPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(int handle, int width, int height) {
            LivingLog.info(TAG, "onVideoSizeChanged handle=" + handle + " w=" + width + " h=" + height + " info=" + renderInfo);
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null)
                callback.onSizeChanged(width, height);
        }
    };

    @Override
    public void enableAudioVolumeIndication(boolean enable) {
        // The flag is stored even with no player, so setHandle can apply it once a player exists.
        audioVolumeEnabled = enable;
        try {
            if (enable) {
                if (player != null) {
                    player.setOnAudioVolumeListener(new IQHVCPlayerAdvanced.OnAudioVolumeListener() {
                        @Override
                        public void onAudioVolume(int i, int i1) {
                            // Only the second reported value is kept.
                            audioVolume = i1;
                        }
                    }, 500);
                }
            } else {
                if (player != null) {
                    // Null with 0 removes the volume listener.
                    player.setOnAudioVolumeListener(null, 0);
                }
            }
        } catch (IllegalArgumentException e) {
            LivingLog.logException(TAG, "IllegalArgumentException", e);
        }
    }

    @Override
    public int getAudioVolumeIndication() {
        // Returns -1 while indication is off, otherwise the last stored level, which stays 0 after
        // a stop until the listener reports again.
        if (audioVolumeEnabled) {
            return audioVolume;
        }
        return -1;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    private IQHVCPlayer.OnErrorListener errorListener = new IQHVCPlayer.OnErrorListener() {
        @Override
        public boolean onError(int handle, int what, int extra) {
            LivingLog.error(TAG, "onError what=" + what + " extra=" + extra);
            // The try guards only this extra log line, for example when renderInfo is null, so the
            // error still reaches the callback.
            try {
                LogManagerLite.getInstance().logMessage(TAG,"onError sn= " + renderInfo.sn + "what=" + what + " extra=" + extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null)
                callback.onError(what, extra);
            // Returns false for every error after forwarding it.
            return false;
        }
    };

    public void setOnSeiMetaListener(IQHVCPlayerAdvanced.OnSeiMetaListener l) {
        // Replaces the player's SEI listener directly; with no player this does nothing, and a
        // later start installs seiMetaListener instead.
        if (player != null) {
            player.setOnSeiMetaListener(l);
        }
    }

    public void setOnCustomizeSeiMetaListener(IQHVCPlayerAdvanced.OnCustomizeSeiMetaListener l) {
        if (player != null) {
            player.setOnCustomizeSeiMetaListener(l);
        }
    }

    private IQHVCPlayerAdvanced.OnPlayerNetStatsListener netStatsListener = new IQHVCPlayerAdvanced.OnPlayerNetStatsListener() {
        @Override
        public void onPlayerNetStats(int handle, long cachePlayTime, long cacheBytes,
                                     long realtimeSpeed, long sessionId, long rt, long st,
                                     long ct, long tt, long nct) {
            IVideoRenderItemCallback callback = callbackRef.get();
            if (callback != null) {
                // Reports the surface size, not the decoded video size.
                int width = surfaceWidth;
                int height = surfaceHeight;
                callback.onPlayerNetStats(handle, cachePlayTime, cacheBytes, realtimeSpeed, sessionId, rt, st, ct, tt, nct,
                        width, height, videoFormat);
            }
        }
    };

    public Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    @Override
    public long getCurrentStreamTime() {
        if (player != null) {
            return player.getCurrentStreamTime();
        }
        return 0;
    }

    @Override
    public int getID() {
        return (int) handle;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        if (player != null) {
            // netStatsListener is registered only here, so net stats events begin after the first
            // call made while a player exists.
            player.setOnPlayerNetStatsListener(netStatsListener);
            return player.getMediaInformation();
        }
        return null;
    }

    public void init(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // The new size takes effect through applySurface, which sets the viewport before the
        // surface.
        applySurface("size", surfaceTexture);
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void setHandle(long l) {
        handle = l;
        // Registers the volume listener again on the current player if indication was turned on
        // earlier.
        if (audioVolumeEnabled) {
            enableAudioVolumeIndication(true);
        }
    }

    @Override
    public void setInBackground(boolean inBackground) {
        // A player id of 0 skips disableRender; Throwable is caught so a failure there does not
        // block the surface change below.
        if (player != null && player.getPlayerId() != 0) {
            try {
                player.disableRender(inBackground);
            } catch (Throwable throwable) {
                LivingLog.logException(TAG, "setInBackground " + throwable, throwable);
            }
        }
        // Going to background detaches the surface; coming back reattaches the stored one only if
        // it exists.
        if (inBackground) {
            applySurface("inBackground", null);
        } else if (surfaceTexture != null) {
            applySurface("backfromBackground", surfaceTexture);
        }
    }

    @Override
    public void setMute(boolean mute) {
        try {
            // Stores the choice in renderInfo so start can reapply it to a new player; a null
            // renderInfo throws here and is only logged.
            renderInfo.disableAudio = mute;
            if (player != null) {
                player.setMute(mute);
            }
        } catch (Exception e) {
            Log.e(TAG, "setMute " + mute, e);
        }
    }

    @Override
    public void setRenderInfo(RenderItemInfo info) {
        LivingLog.debug(TAG, "setRenderInfo  old=" + renderInfo + "  new=" + info, new Exception("log"));
        boolean needRestart = false;
        if (info != null && renderInfo != null) {
            // A restart is needed when the sn or modeType changes: old sn "a" with mode 0 and new
            // sn "a" with mode 1 gives true, while the same sn and mode give false, and the start
            // that follows does nothing while a player exists.
            needRestart = !TextUtils.equals(renderInfo.sn, info.sn) || renderInfo.modeType != info.modeType;
            LivingLog.info(TAG, "setRenderInfo restart=" + needRestart + " old=" + renderInfo.sn + " new=" + info.sn);
        } else if (info != null && player != null) {
            // No previous render info to compare against, so the running player is replaced.
            needRestart = true;
        }
        renderInfo = info;
        if (renderInfo != null) {
            if (needRestart) {
                // stop posts its task before start posts its own, and a Handler runs posts in
                // order, so the old player is released before start's null check creates a new
                // one.
                stop(0);
            }
            // A null info is stored without stopping a running player.
            start(0);
        }
    }

    @Override
    public void setSurface(final SurfaceTexture surfaceTexture, int width, int height) {
        LivingLog.info(TAG, "setSurface " + surfaceTexture + " w=" + width + " h=" + height);
        this.surfaceTexture = surfaceTexture;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        applySurface("out", surfaceTexture);
    }

    @Override
    public void start(int type) {
        if (renderInfo == null) {
            return;
        }
        resetState();
        // Player creation runs on the engine handler in order with StopPlayerTask, so a start
        // queued after a stop finds player already null.
        VideoRenderEngine.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // While a player exists this does nothing, so repeated starts never create a
                // second one.
                if (player == null) {
                    // Both sn and usign are required; without them no player is created and the
                    // callback hears nothing.
                    if (TextUtils.isEmpty(renderInfo.sn) || TextUtils.isEmpty(renderInfo.usign)) {
                        Log.e(TAG, "start sn = " + renderInfo.sn + "  usign=" + renderInfo.usign);
                        return;
                    }
                    player = new QHVCPlayer(getContext());
                    player.setDisplay(CloudPlayerRender.this);
                    try {
                        Map<String, Object> map = new HashMap<>();
                        // Decode mode 11 is used for hardware decoding and 10 otherwise.
                        if (renderInfo.isHardDecoding) {
                            map.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 11);
                        } else {
                            map.put("com.qihoo.videocloud.QHVCPlayer.decodeMode", 10);
                        }
                        // modeType 1 requests only the audio stream, unless isZegoAudioKtv is set,
                        // which keeps all streams and sets analyzeSeiMode to 1.
                        if (renderInfo.modeType == 1) {
                            if (renderInfo.isZegoAudioKtv) {
                                map.put("com.qihoo.videocloud.QHVCPlayer.streamType", "all");
                                map.put("com.qihoo.videocloud.QHVCPlayer.analyzeSeiMode", 1);
                            } else {
                                map.put("com.qihoo.videocloud.QHVCPlayer.streamType", "audio");
                            }
                        } else {
                            map.put("com.qihoo.videocloud.QHVCPlayer.streamType", "all");
                        }
                        if (renderInfo.isForcePlayH264) {
                            map.put("com.qihoo.videocloud.QHVCPlayer.schedule_encode_type", "h264");
                        }
                        // The test environment always uses the test schedule URL; otherwise the
                        // URL is set only when it is non-empty, leaving the player's default.
                        if (HttpConstant.isTestEnv) {
                            map.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrlTest);
                        } else {
                            if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                                map.put("com.qihoo.videocloud.QHVCPlayer.scheduleUrl", VideoRenderSurfaceViewPlugin.scheduleUrl);
                            }
                        }
                        map.put("com.qihoo.videocloud.QHVCPlayer.enableAnalyzeSei", true);
                        map.put("com.qihoo.videocloud.QHVCPlayer.max_analyze_duration", renderInfo.max_analyze_duration);
                        String channel = "";
                        // An empty channel falls back to "live_bralefen_v2".
                        if (TextUtils.isEmpty(renderInfo.channel)) {
                            channel = "live_bralefen_v2";
                        } else {
                            channel = renderInfo.channel;
                        }
                        player.setDataSource(0, renderInfo.sn,
                                channel, renderInfo.usign, map);
                        if (renderInfo != null) {
                            if (renderInfo.isZegoAudioKtv) {
                                player.setControlParameter("{\"skip_to_keyframe\":0}");
                            }
                        }
                        if (renderInfo.isSkipFrame) {
                            player.setControlParameter("{\"use_framedrop_first\": 1}");
                        }
                    } catch (Exception e) {
                        LivingLog.logException(TAG, "setDataSource " + renderInfo.sn, e);
                        // On failure the half-built player is released and cleared, so a later
                        // start can try again.
                        player.release();
                        player.setDisplay(null);
                        player = null;
                        return;
                    }

                    // Listeners are attached after setDataSource succeeds and before prepareAsync,
                    // so preparedListener is in place for onPrepared.
                    player.setOnPreparedListener(preparedListener);
                    player.setOnInfoListener(infoListener);
                    player.setOnBufferingEventListener(bufferingListener);
                    player.setOnCompletionListener(completionListener);
                    player.setOnErrorListener(errorListener);
                    player.setOnVideoSizeChangedListener(videoSizeListener);
                    player.setOnSeiMetaListener(seiMetaListener);
                    player.setOnCustomizeSeiMetaListener(customizeSeiMetaListener);
                    if (renderInfo.roomID != 0) {
                        player.addToGroup(Math.abs(renderInfo.roomID));
                    }
                    player.prepareAsync();
                    // Reapplies the saved mute state to the new player.
                    setMute(renderInfo.disableAudio);
                }
            }
        });
    }

    @Override
    public void startRecordAudio() {
        // Without a player this does nothing, and a player created later does not get the PCM
        // listener.
        if (player != null) {
            player.setOnAudioPCMListener(new IQHVCPlayerAdvanced.OnAudioPCMListener() {
                private long audioPts = 0;


                @Override
                public void onAudioPCM(int handle, int what, ByteBuffer pcmdata, long pts, int nba, int sbytes, int sampleRate) {
                    // keep the reported timestamps strictly increasing
                    if (audioPts >= pts) {
                        audioPts += 1;
                    } else {
                        audioPts = pts;
                    }
                    if (callbackRef == null) {
                        return;
                    }
                    IVideoRenderItemCallback callback = callbackRef.get();
                    if (callback != null)
                        callback.onCapAudioPCM((int) CloudPlayerRender.this.handle, pcmdata.limit(), pcmdata, audioPts, sbytes, nba, sampleRate);


                }
            });
        }
    }

    @Override
    public void stop(int type) {
        LivingLog.trace(TAG, "stop " + renderInfo, new Exception("log"));
        // Release happens later on the handler thread, while the surface is detached here on the
        // caller's thread; applySurface acts only if player is still set when it runs.
        VideoRenderEngine.mHandler.post(new StopPlayerTask(type));
        try {
            applySurface("stop", null);
        } catch (Exception e) {
            LivingLog.logException(TAG, "stop", e);
        }
        audioVolume = 0;
    }

    /**
     * Nulls player first so later calls see no player, then clears every listener that start and
     * the audio methods set before stopping and releasing the old instance.
     */
    class StopPlayerTask implements Runnable {
        private int stopMode;

        StopPlayerTask(int stopMode) {
            this.stopMode = stopMode;
        }

        @Override
        public void run() {
            QHVCPlayer playerTmp = player;
            player = null;
            if (playerTmp != null) {
                // stopRender is empty in this class.
                stopRender();
                resetAudioVolume();
                playerTmp.setOnAudioVolumeListener(null, 0);
                playerTmp.setOnAudioPCMListener(null);
                playerTmp.setOnPreparedListener(null);
                playerTmp.setOnInfoListener(null);
                playerTmp.setOnBufferingEventListener(null);
                playerTmp.setOnCompletionListener(null);
                playerTmp.setOnErrorListener(null);
                playerTmp.setOnVideoSizeChangedListener(null);
                playerTmp.setOnSeiMetaListener(null);
                playerTmp.setOnCustomizeSeiMetaListener(null);
                // stopMode is the type passed to stop.
                playerTmp.stop(stopMode);
                playerTmp.release();
                playerTmp.setDisplay(null);
            }
        }
    }

    @Override
    public void stopRecordAAC() {
        // Removes the PCM listener set by startRecordAudio.
        if (player != null) {
            player.setOnAudioPCMListener(null);
        }
    }

    /**
     * Seeking, looping, reversing and the other controls from here down are empty or return fixed
     * values for this render item.
     */
    @Override
    public void setEndPos(long timeStampUs) {

    }

    @Override
    public void reversePlay(boolean isReverse) {

    }

    /**
     * The viewport always covers the whole stored surface size, and a null surface detaches;
     * exceptions are logged rather than thrown.
     */
    private void applySurface(String flag, SurfaceTexture surfaceTexture) {
        try {
            if (player != null) {
                player.setSurfaceViewport(0, 0, surfaceWidth, surfaceHeight);
                player.setSurface(flag, surfaceTexture);
            }
        } catch (Exception e) {
            LivingLog.logException(TAG, "setSurface", e);
        }
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {

    }

    @Override
    public void changeLiveMode(int mode) {

    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void stopCamera() {

    }

    @Override
    public void seekTo(long timeStampUs) {

    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public void stopRender() {

    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public void startRender() {

    }


    @Override
    public void setLandMode(boolean isLand) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setLoopInfo(long start, long end) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        // No list of playing videos is kept here.
        return null;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return null;
    }
}
