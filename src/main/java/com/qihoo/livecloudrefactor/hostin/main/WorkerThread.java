/*
 * Runs a dedicated looper thread that owns a host-in live engine. Engine setup, channel join and
 * leave, preview and encoder changes all run on that thread, one at a time. A public call made
 * from another thread packs its arguments into a Message (an Object[] in obj) and posts it to
 * WorkerThreadHandler, which unpacks it and calls the same method again, this time on the worker
 * thread. The engine is created lazily by ensureRtcEngineExReadyLock, first from run() before the
 * thread is marked ready, and creating it starts a self-rescheduling message that tries to send
 * side info every 60 ms. mWorkerHandler is assigned only inside run(), so callers start() the
 * thread and waitForReady() before posting; exit() tears everything down on the worker thread.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.engine.logfile.LogManagerLite;
import com.bralefen.cloudcontrol.info.CloudControlManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.manager.BugReportControlManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.personnal.PersonalPartyQuitInfo;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudConstant;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudMediaSideCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;
import com.qihoo.livecloud.hostin.sdk.zego.QHLiveCloudUseZego;
import com.qihoo.livecloud.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkerThread extends Thread {
    /**
     * Preference key read during engine setup: when it is true, in debug builds, or when the
     * bug-report log switch is open, the engine writes its log to the path from getLogPath().
     */
    public static final String LOG_SWITCH_KEY = "hostin_log";
    private static final boolean mUseExternalRender = false;
    /**
     * Message codes handled by WorkerThreadHandler. The channel-related codes are consecutive
     * offsets from ACTION_WORKER_JOIN_CHANNEL, so a new code must take an unused offset or it will
     * collide with an existing case.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0x1010;
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0x2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = ACTION_WORKER_JOIN_CHANNEL + 1;
    private static final int ACTION_WORKER_CONFIG_ENGINE = ACTION_WORKER_JOIN_CHANNEL + 2;
    private static final int ACTION_WORKER_CONFIG_ENGINE_EX = ACTION_WORKER_JOIN_CHANNEL + 3;
    private static final int ACTION_WORKER_PREVIEW = ACTION_WORKER_JOIN_CHANNEL + 4;
    private static final int ACTION_WORKER_CHANGE_VIDEOINFO = ACTION_WORKER_JOIN_CHANNEL + 5;
    private static final int ACTION_WORKER_SENDSEI = ACTION_WORKER_JOIN_CHANNEL + 6;

    /**
     * Delay before the ACTION_WORKER_SENDSEI case posts itself again, which gives roughly 16 send
     * attempts per second while the loop runs.
     */
    private static final int SEI_TAKTTIME = 60;// ms
    private static final boolean mUserVideoCapture = true;
    public static boolean isLinkHEVC = false;
    private final Context mContext;

    /**
     * Set at the end of exit() on the worker thread and cleared by start(). It is volatile because
     * waitForReady() polls it from another thread, so the wait stops if the thread exits before
     * becoming ready.
     */
    private volatile boolean mExited = false;
    private QHLiveCloudHostInEngine mHostInEngine;
    private QHLiveCloudEngineEventHandler mEngineEventHandler;
    private WorkerThreadHandler mWorkerHandler;
    private QHLiveCloudVideoSourceEvent mVideoSource;
    private SurfaceTexture mHostInSurfaceTexture;
    /**
     * Set true in run() after the first engine creation attempt and before the looper starts, and
     * set false at the start of exit(). It is volatile because callers poll it from other threads.
     */
    private volatile boolean mReady;
    private WorkerEvent mWorkerEvent;

    /**
     * The capture type picks the video source's transfer mode at engine creation (2 for
     * RECORD_GPU, 1 otherwise) and is one of the two conditions for hardware encoding.
     */
    private HostInConstant.VideoCapture mVideoCaptureType = HostInConstant.VideoCapture.RECORD_GPU;
    private boolean mEnableDualStreamMode = false;

    /**
     * A custom audio profile and scenario, applied at engine creation only when the four-argument
     * constructor has set mChangeAudioProfile and the litisheng preference is off.
     */
    private int mAudioProfile = 0;
    private int mAudioScenario = 0;
    private boolean mChangeAudioProfile = false;
    /**
     * Set during engine creation by whether the engine is a QHLiveCloudUseZego; getSurfaceTexture
     * branches on it.
     */
    private boolean isZego = false;

    /**
     * The last orientation passed to a config or video-info call. getSurfaceTexture uses it to
     * choose 720x1280 or 1280x720 for the cached texture.
     */
    private boolean portrait = true;
    /**
     * Handshake flag for exit(). The calling thread sets it before posting the quit message and
     * then polls it; the worker thread clears it once teardown is done.
     */
    AtomicBoolean isLock = new AtomicBoolean(false);

    /**
     * Receives side info sent by remote users and hands each uid's bytes to SeiManager for
     * parsing. It is registered on the engine at creation and unregistered in exit().
     */
    private QHLiveCloudMediaSideCallback qhLiveCloudMediaSideCallback = new QHLiveCloudMediaSideCallback() {
        @Override
        public void onRecvMediaSideInfo(String uid, byte[] message, long length) {
            SeiManager.getOrCreateInstance().parseLinkSei(uid, message);
        }
    };

    /**
     * Runs on the worker thread's looper and maps each ACTION_* code back to the WorkerThread
     * method of the same purpose. Those methods check Thread.currentThread(), so the second call
     * does the work instead of posting again.
     */
    private static final class WorkerThreadHandler extends Handler {
        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread){
            this.mWorkerThread = thread;
        }

        /**
         * Drops the back-reference, so messages still queued after exit() are logged and ignored
         * instead of acting on a torn-down thread.
         */
        public void release(){
            mWorkerThread = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWorkerThread == null) {
                Logger.w("LiveCloudHostIn", "handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                // arg1 carries the isReleaseEngine flag, encoded by exit() as 1 or 0.
                case  ACTION_WORKER_THREAD_QUIT: // quit
                    if (msg.arg1 == 1) {
                        mWorkerThread.exit(true);
                    } else {
                        mWorkerThread.exit(false);
                    }
                    break;

                // Object[] layout from joinChannel is {channel, uid, streamMode}; the int was
                // auto-boxed when sent and is unboxed by the cast here.
                case ACTION_WORKER_JOIN_CHANNEL: {
                    Object[] data = (Object[]) msg.obj;
                    final String channl = (String) data[0];
                    final String uid = (String) data[1];
                    final int streamMode = (int) data[2];
                    int res = mWorkerThread.joinChannel(channl, uid, streamMode);
                    // A join result of -17 is reported to the event handler as a successful join,
                    // with 0 as the last argument. No other result is forwarded from here.
                    if (res == -17) {
                        mWorkerThread.mEngineEventHandler.onJoinChannelSuccess(channl, uid, 0);
                    }
                }
                break;

                case ACTION_WORKER_LEAVE_CHANNEL: {
                    String data = (String) msg.obj;
                    mWorkerThread.leaveChannel(data);
                }
                break;

                // Layout is {cRole, vProfile, portraitMode, isMute}, matching the packing order in
                // configEngine. Changing one side without the other makes these casts throw
                // ClassCastException or mixes up the arguments.
                case ACTION_WORKER_CONFIG_ENGINE: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.configEngine((int) data[0], (int) data[1], (boolean) data[2], (boolean) data[3]);
                }
                break;

                // Layout from configEngineEx is {cRole, vWidth, vHeight, vFrameRate, vBitrate,
                // portraitMode, isMute}.
                case ACTION_WORKER_CONFIG_ENGINE_EX: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.configEngineEx((int) data[0], (int) data[1], (int) data[2], (int) data[3], (int) data[4], (boolean)data[5], (boolean)data[6]);
                }
                break;

                // Layout from changeVideoInfo is {vWidth, vHeight, vFrameRate, vBitrate,
                // portraitMode}.
                case ACTION_WORKER_CHANGE_VIDEOINFO: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.changeVideoInfo((int) data[0], (int) data[1], (int) data[2], (int) data[3], (boolean)data[4]);
                }
                break;

                // Layout from preview is {start, view, uid}.
                case ACTION_WORKER_PREVIEW: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.preview((boolean) data[0], (View) data[1], (String) data[2]);
                }
                break;
                // Builds the current SEI payload and sends it when both the payload and the engine
                // exist, then schedules itself again. Removing pending copies first keeps a single
                // SEI cycle even if engine creation has already queued one.
                case ACTION_WORKER_SENDSEI:
                    byte[] seidata = SeiManager.getOrCreateInstance().buildLinkSei();
                    if (seidata != null && mWorkerThread.getHostInEngine() != null) {
                        mWorkerThread.getHostInEngine().sendMediaSideInfo(seidata);
                    }
                    removeMessages(ACTION_WORKER_SENDSEI);
                    sendEmptyMessageDelayed(ACTION_WORKER_SENDSEI, SEI_TAKTTIME);
                    break;
            }
        }
    }

    /**
     * Creates and configures the engine on the first call and returns the cached one afterwards.
     * Every worker-side engine operation calls it first, so a failed creation (null) is retried on
     * the next call. Setup order is: create the engine, detect its type, optional logging, channel
     * profile, attach the video source and set its mode, enable video and dual stream, choose the
     * encoder, apply audio profile and parameters, sound position, side-info callback, then start
     * the SEI loop. It needs mWorkerHandler already assigned, which is why run() creates the
     * handler before calling it.
     */
    private QHLiveCloudHostInEngine ensureRtcEngineExReadyLock() {
        if (mHostInEngine == null) {
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "ensureRtcEngineExReadyLock start");
            mHostInEngine = QHLiveCloudEngine.getInstance().createHostInEngine(mContext, true, false, mEngineEventHandler);
            if (mHostInEngine == null) {
                isZego = false;
                LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "Create HostInEngine Failed!");
                return null;
            }
            if (mHostInEngine instanceof QHLiveCloudUseZego) {
                LogManagerLite.getInstance().logMessage("ktv_tag", "WorkerThread: init zego");
                KtvEngineConfig.setIsZegoEngineInit(true);
                isZego = true;
            } else {
                LogManagerLite.getInstance().logMessage("ktv_tag", "WorkerThread: init not zego");
                isZego = false;
            }

            // Engine logging is turned on in debug builds, when the LOG_SWITCH_KEY preference is
            // set, or when the bug-report log switch is open.
            if (HttpConstant.isDebug || PreferenceManagerLite.getBoolean(LOG_SWITCH_KEY, false) || BugReportControlManager.isAgoraLogOpen()) {
                mHostInEngine.setLogFile(getLogPath(), 2048);
            }
            mHostInEngine.setChannelProfile(1);

            // The video source comes from the shared QHLiveCloudEngine. It is attached here and
            // detached in exit() or detachVideoSource().
            mVideoSource = QHLiveCloudEngine.getInstance().getCurrVideoSource();
            if (mVideoSource != null) {
                mVideoSource.attach();
                if (mVideoCaptureType == HostInConstant.VideoCapture.RECORD_GPU) {
                    mVideoSource.setVideoTransMode(2);
                } else {
                    mVideoSource.setVideoTransMode(1);
                }
            }
            mHostInEngine.enableVideo();
            mHostInEngine.enableDualStreamMode(mEnableDualStreamMode);
            // The low-stream configuration is set only when dual-stream mode is enabled.
            if (mEnableDualStreamMode) {
                mHostInEngine.setLowStreamConfig(180, 320, 15, 240);
            }
            // Hardware encoding is used only when the cloud switch linkvideo_hard_code (default
            // true) is on and capture is RECORD_GPU; every other combination gets software
            // encoding.
            if (CloudControlManager.getBoolean("linkvideo_hard_code", true) && mVideoCaptureType == HostInConstant.VideoCapture.RECORD_GPU) {
                setUseHardwareEncoder(true);
                LogManagerLite.getInstance().logLink("连麦设置硬编码");
            } else {
                setUseHardwareEncoder(false);
                LogManagerLite.getInstance().logLink("连麦设置软编码");
            }

            // The litisheng preference overrides any custom audio profile given to the constructor
            // and also turns on stereo capture below. Without that preference, the custom profile
            // is applied only when mChangeAudioProfile is true; otherwise no audio profile call is
            // made.
            if (PreferenceManagerLite.getBoolean("live_link_audio_litisheng", false)) {
                mHostInEngine.setAudioProfile(5, 3);
            } else {
                if (mChangeAudioProfile) {
                    mHostInEngine.setAudioProfile(mAudioProfile, mAudioScenario);
                }
            }
            // With the waishe preference on, echo cancellation, noise suppression and gain control
            // are switched off and the audio bitrate is forced to 128000, all through raw
            // parameter strings.
            if (PreferenceManagerLite.getBoolean("live_link_audio_waishe", false)) {
                mHostInEngine.setParameters("{\"che.audio.enable.aec\":false}");
                mHostInEngine.setParameters("{\"che.audio.enable.ns\":false}");
                mHostInEngine.setParameters("{\"che.audio.enable.agc\":false}");
                mHostInEngine.setParameters("{\"che.audio.bitrate.force\":128000}");
            }
            if (PreferenceManagerLite.getBoolean("live_link_audio_litisheng", false)) {
                mHostInEngine.setParameters("{\"che.audio.stereo.capture\":true}");
            }
            //声音位置指示由本地开关控制
            boolean b = !PreferenceManagerLite.getBoolean("link_stereo_off", false);
            // b is true unless link_stereo_off is set, so a missing preference leaves sound
            // position indication on.
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "enableSoundPositionIndication " + b);
            mHostInEngine.enableSoundPositionIndication(b);
            mHostInEngine.setMediaSideCallback(qhLiveCloudMediaSideCallback);
            // Starts the SEI loop once per engine creation. Removing any pending SEI message first
            // stops two interleaved cycles from doubling the send rate.
            mWorkerHandler.removeMessages(ACTION_WORKER_SENDSEI);
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_SENDSEI);
        }

        return mHostInEngine;
    }

    // 设置是否使用硬件编码
    private void setUseHardwareEncoder(boolean hw) {
        if (mHostInEngine != null) {
            mHostInEngine.useHardwareEncoder(hw);
        }
    }

    /**
     * Rounds a requested rate down to the nearest FRAME_RATE bucket: below 7 gives FPS_1, 7 to 9
     * gives FPS_7, 10 to 14 gives FPS_10, 15 to 23 gives FPS_15, 24 to 29 gives FPS_24, and 30 or
     * more gives FPS_30. For example, 20 maps to FPS_15, 60 to FPS_30, and zero or a negative
     * value to FPS_1.
     */
    private QHLiveCloudConstant.FRAME_RATE getFrameRate(int inFrameRate){
        QHLiveCloudConstant.FRAME_RATE frameRate = QHLiveCloudConstant.FRAME_RATE.FRAME_RATE_FPS_30;
        if(inFrameRate < 7){
            frameRate = QHLiveCloudConstant.FRAME_RATE.FRAME_RATE_FPS_1;
        }else if(inFrameRate < 10){
            frameRate = QHLiveCloudConstant.FRAME_RATE.FRAME_RATE_FPS_7;
        }else if(inFrameRate < 15){
            frameRate = QHLiveCloudConstant.FRAME_RATE.FRAME_RATE_FPS_10;
        }else if(inFrameRate < 24){
            frameRate = QHLiveCloudConstant.FRAME_RATE.FRAME_RATE_FPS_15;
        }else if(inFrameRate < 30){
            frameRate = QHLiveCloudConstant.FRAME_RATE.FRAME_RATE_FPS_24;
        }else {
            frameRate = QHLiveCloudConstant.FRAME_RATE.FRAME_RATE_FPS_30;
        }
        return frameRate;
    }

    /**
     * Builds root/logcache plus the fixed log file name, creating the directory and an empty file
     * when they are missing. A file creation failure is only printed, and the path is returned
     * either way.
     */
    private String getLogPath() {
        String logDir = FileUtilsLite.getRootDir() + "/logcache";
        File dir = new File(logDir);
        File logFile = new File(logDir + File.separator + "agora_rtc.log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logDir + File.separator + "agora_rtc.log";
    }

    /**
     * Applies a preset video profile, the client role and an optional mute. From another thread it
     * only posts the arguments and returns at once, so the effect happens later on the worker
     * thread, in order with other posted calls. Mute is only ever switched on here; passing false
     * leaves the current mute state unchanged.
     */
    public final void configEngine(int cRole, int vProfile, boolean portraitMode, boolean isMute) {
        LivingLog.trace("LiveCloudHostIn", "configEngine vProfile=" + vProfile, new Exception("log"));
        if (Thread.currentThread() != this) {
            Logger.w("LiveCloudHostIn", "configEngine() - worker thread asynchronously " + cRole + " " + vProfile);
            Message envMsg = new Message();
            envMsg.what = ACTION_WORKER_CONFIG_ENGINE;
            envMsg.obj = new Object[]{cRole, vProfile, portraitMode, isMute};
            mWorkerHandler.sendMessage(envMsg);
            return;
        }
        // Stored before the engine check, so getSurfaceTexture uses the requested orientation even
        // when engine creation failed.
        portrait = portraitMode;
        ensureRtcEngineExReadyLock();
        if (mHostInEngine != null) {
            mHostInEngine.setVideoProfile(vProfile, portraitMode);
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "setClientRole() cRole:" + cRole + ",2");
            mHostInEngine.setClientRole(cRole, 1);

            if (isMute) {
                LogManagerLite.getInstance().logMessage("link_sdk", "7muteLocalAudioStream:" + isMute);
                mHostInEngine.muteLocalAudioStream(isMute);
            }
        }
    }

    /**
     * Works like configEngine but takes an explicit encoder size, frame rate and bitrate. If the
     * encoder configuration call returns nonzero, it falls back to setVideoProfile(33, ...), and
     * in that case the client role and mute are not applied at all.
     */
    public final void configEngineEx(int cRole, int vWidth, int vHeight, int vFrameRate, int vBitrate, boolean portraitMode, boolean isMute) {
        LivingLog.trace("LiveCloudHostIn", "configEngineEx  w=" + vWidth + "  h=" + vHeight, new Exception("log"));
        if (Thread.currentThread() != this) {
            Logger.w("LiveCloudHostIn", "configEngineEx() - worker thread asynchronously " + cRole + " w=" + vWidth + " h=" + vHeight + " r=" + vFrameRate + " b=" + vBitrate + " portrait=" + portraitMode);
            Message envMsg = new Message();
            envMsg.what = ACTION_WORKER_CONFIG_ENGINE_EX;
            envMsg.obj = new Object[]{cRole, vWidth, vHeight, vFrameRate, vBitrate, portraitMode, isMute};
            mWorkerHandler.sendMessage(envMsg);
            return;
        }

        portrait = portraitMode;
        ensureRtcEngineExReadyLock();
        if (mHostInEngine == null) {
            return;
        }
        // vFrameRate is bucketed by getFrameRate, so 20 becomes FPS_15. Orientation is fixed to
        // portrait or landscape by portraitMode rather than following the width and height.
        int res = mHostInEngine.setVideoEncoderConfiguration(vWidth,vHeight, getFrameRate(vFrameRate),vBitrate,
                portraitMode?QHLiveCloudConstant.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT:QHLiveCloudConstant.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE);
        if (res != 0) {
            // Portrait for the fallback is taken from the size, not from portraitMode: 720x1280
            // gives true, while 1280x720 or a square size gives false.
            mHostInEngine.setVideoProfile(33, vHeight > vWidth);
        } else {
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "setClientRole() cRole:" + cRole + ",1");
            mHostInEngine.setClientRole(cRole, 1);
            if (isMute) {
                LogManagerLite.getInstance().logMessage("link_sdk", "8muteLocalAudioStream:" + isMute);
                mHostInEngine.muteLocalAudioStream(isMute);
            }
        }
    }

    // 更改分辨率
    public final void changeVideoInfo(int vWidth, int vHeight, int vFrameRate, int vBitrate,boolean portraitMode) {
        // Reconfigures encoder size, frame rate and bitrate without touching the client role or
        // mute, posting to the worker thread when called from elsewhere. A failure falls back to
        // profile 33 in the same way as configEngineEx.
        if (Thread.currentThread() != this) {
            Logger.w("LiveCloudHostIn", "changeVideoInfo() - worker thread asynchronously " + " w=" + vWidth
                    + " h=" + vHeight + " r=" + vFrameRate + " b=" + vBitrate + " portrait=" + portraitMode);

            Message envMsg = new Message();
            envMsg.what = ACTION_WORKER_CHANGE_VIDEOINFO;
            envMsg.obj = new Object[]{vWidth, vHeight, vFrameRate, vBitrate, portraitMode};
            mWorkerHandler.sendMessage(envMsg);
            return;
        }

        portrait = portraitMode;
        ensureRtcEngineExReadyLock();
        if(mHostInEngine == null){
            return;
        }
        int res = mHostInEngine.setVideoEncoderConfiguration(vWidth,vHeight, getFrameRate(vFrameRate),vBitrate,
                portraitMode? QHLiveCloudConstant.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT:QHLiveCloudConstant.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE);
        if (res != 0) {
            mHostInEngine.setVideoProfile(33, vHeight > vWidth);
        }
    }

    /**
     * Returns 0 at once when called off the worker thread, so that value only means the request
     * was queued. The real result is produced on the worker thread and the handler turns -17 into
     * a success callback. On the worker thread, a missing engine gives -1, and any negative result
     * posts a PersonalPartyQuitInfo on the event bus.
     */
    public final int joinChannel(String channel, String uid, int streamMode) {
        if (Thread.currentThread() != this) {
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "WorkerThread joinChannel channel"+" = "+ channel+",uid = " + uid+",streamMode = " + streamMode);
            final Message envMsg = new Message();
            envMsg.what = ACTION_WORKER_JOIN_CHANNEL;
            envMsg.obj = new Object[]{channel, uid, streamMode};
            mWorkerHandler.sendMessage(envMsg);
            return 0;
        }

        int result = 0;
        ensureRtcEngineExReadyLock();
        result = mHostInEngine != null ? mHostInEngine.joinChannel(channel, uid, streamMode) : -1;
        LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "joinChannel2，" + " result: " + result +"channel"+" = "+ channel+",uid = " + uid+",streamMode = " + streamMode);
        if (result < 0) {
            LivingLog.error("LiveCloudHostIn", "加入频道失败， result: " + result);
            EventBusManager.getInstance().getBus().post(new PersonalPartyQuitInfo("加入频道失败，" + "result: " + result));
        }
        return result;
    }

    /**
     * Leaves the channel through the engine only if one exists; the channel argument is only
     * logged, never passed to the engine. Unlike the other worker-side calls, it never creates the
     * engine.
     */
    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "LiveCloudHostIn:  leaveChannel() - worker thread asynchronously " + channel);
            Message envMsg = new Message();
            envMsg.what = ACTION_WORKER_LEAVE_CHANNEL;
            envMsg.obj = channel;
            mWorkerHandler.sendMessage(envMsg);
            return;
        }
        if (mHostInEngine != null) {
            int code = mHostInEngine.leaveChannel();
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "LiveCloudHostIn: ian, WorkerThread leaveChannel code: " + code);
        }
        LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "LiveCloudHostIn: ian, WorkerThread leaveChannel() , channel: " + channel);
    }

    /**
     * With start true, binds the view as local video for uid and starts the preview; with false,
     * it only stops the preview. Either way it creates the engine first if needed.
     */
    public final void preview(boolean start, View view, String uid) {
        if (Thread.currentThread() != this) {
            Message envMsg = new Message();
            envMsg.what = ACTION_WORKER_PREVIEW;
            envMsg.obj = new Object[]{start, view, uid};
            mWorkerHandler.sendMessage(envMsg);
            return;
        }

        ensureRtcEngineExReadyLock();
        if (mHostInEngine == null) {
            return;
        }
        if (start) {
            mHostInEngine.setupLocalVideo(view, 1, uid);
            mHostInEngine.startPreview();
        } else {
            mHostInEngine.stopPreview();
        }
    }

    /**
     * Detaches on the caller's thread and, unlike exit(), leaves mVideoSource set.
     */
    public final void detachVideoSource() {
        if (mVideoSource != null) {
            mVideoSource.detach();
        }
    }

    /**
     * Tears down on the worker thread in this order: mark not ready, detach the video source,
     * release the surface texture, unregister the side-info callback and destroy the engine, quit
     * the looper, clear queued messages and release the handler, notify WorkerEvent, then clear
     * isLock and set mExited. From another thread it cancels pending SEI sends, posts the quit
     * message and polls isLock every 10 ms for at most 500 rounds (about 5 s), then returns
     * whether or not teardown has finished. With no handler yet it returns at once.
     */
    public final void exit(boolean isReleaseEngine) {
        if (Thread.currentThread() != this) {
            if (mWorkerHandler != null) {
                isLock.set(true);
                LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "LiveCloudHostIn:  exit() - worker thread asynchronously...");
                mWorkerHandler.removeMessages(ACTION_WORKER_SENDSEI);
                mWorkerHandler.sendMessage(mWorkerHandler.obtainMessage(ACTION_WORKER_THREAD_QUIT, isReleaseEngine ? 1 : 0, 0));
                for (int i = 0; i < 500; i++) {
                    if (!isLock.get()) {
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }

        mReady = false;
        if (mVideoSource != null) {
            mVideoSource.detach();
            mVideoSource = null;
        }

        if (mHostInSurfaceTexture != null) {
            mHostInSurfaceTexture.release();
            mHostInSurfaceTexture = null;
        }

        if (mHostInEngine != null) {
            // releaseEngine is called only when asked, but destroy and nulling happen in both
            // cases, so afterwards the direct audio setters return -1.
            if (isReleaseEngine)
                mHostInEngine.releaseEngine();
            mHostInEngine.setMediaSideCallback(null);
            mHostInEngine.destroy();
            mHostInEngine = null;
        }

        // Quitting the looper lets run() return from Looper.loop() once this message is handled,
        // which ends the thread; the rest of this method still runs first.
        Looper.myLooper().quit();

        // Clearing and releasing the handler means any message still queued is logged and dropped
        // by handleMessage.
        if(mWorkerHandler != null){
            mWorkerHandler.removeCallbacksAndMessages(null);
            mWorkerHandler.release();
        }
        if (mWorkerEvent != null) {
            LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "LiveCloudHostIn: start mWorkerEvent.onExit()...");
            mWorkerEvent.onExit();
        }
        isLock.set(false);
        mExited = true;
        LogManagerLite.getInstance().logMessage("LiveCloudHostIn", "LiveCloudHostIn: end, WorkerThead exit()...");
    }

    /**
     * For a QHLiveCloudUseZego engine, asks the video source for a texture of the requested size
     * on every call. Otherwise the first texture is cached at a fixed 720x1280 or 1280x720 chosen
     * by portrait, width and height are ignored, and the same texture is returned until exit()
     * releases it. Returns null when there is no video source.
     */
    public SurfaceTexture getSurfaceTexture(int width, int height) {
        if (isZego) {
            if (mVideoSource != null) {
                return mVideoSource.getSurfaceTexture(width, height);
            }
        } else {
            if (mHostInSurfaceTexture != null) {
                return mHostInSurfaceTexture;
            }
            if (mVideoSource != null) {
                if (portrait) {
                    mHostInSurfaceTexture = mVideoSource.getSurfaceTexture(720, 1280);
                } else {
                    mHostInSurfaceTexture = mVideoSource.getSurfaceTexture(1280, 720);
                }
            }
            return mHostInSurfaceTexture;
        }
        return null;
    }

    /**
     * Hands the frame straight to the video source on the caller's thread, with zeros for the four
     * middle arguments. Frames that arrive before engine creation or after exit() are logged as
     * errors and dropped.
     */
    public void onFrameAvailable(byte[] data, int width, int height, int TextureID, long timestamp, int format) {
        if (mVideoSource != null) {
            mVideoSource.deliverFrame(data, width, height, 0, 0, 0, 0, TextureID, timestamp, format);
        } else {
            Logger.e("LiveCloudHostIn", "LiveCloudHostIn, onFrameAvailable failed, QHLiveCloudVideoSourceEvent is null....");
        }
    }

    /**
     * Context and event handler come from process-wide singletons; the engine is not created until
     * run().
     */
    public WorkerThread(HostInConstant.VideoCapture captureType, boolean enableDualStreamMode) {
        super("\u200bcom.qihoo.livecloudrefactor.hostin.main.WorkerThread");
        this.mContext = AppEnvLite.getContext();
        this.mEngineEventHandler = HostInCallback.getInstance();
        this.mVideoCaptureType = captureType;
        this.mEnableDualStreamMode = enableDualStreamMode;
    }

    /**
     * Storing the audio pair sets mChangeAudioProfile, so engine creation applies it unless the
     * litisheng preference overrides it.
     */
    public WorkerThread(HostInConstant.VideoCapture captureType, boolean enableDualStreamMode, int audioProfile, int audioScenario) {
        this(captureType, enableDualStreamMode);
        this.mAudioProfile = audioProfile;
        this.mAudioScenario = audioScenario;
        mChangeAudioProfile = true;
    }

    /**
     * Resets mExited, then starts the thread only if it is neither ready nor alive, so repeated
     * calls are ignored. An instance whose run() has already finished cannot be started again,
     * because Thread.start() throws for it.
     */
    @Override
    public synchronized void start() {
        mExited = false;
        if (isReady() || isAlive()) {
            return;
        }
        super.start();
    }

    /**
     * Polls every 20 ms until run() sets mReady or exit() sets mExited. Interrupts are printed and
     * ignored, so the wait has no timeout and never ends early on interrupt.
     */
    public final void waitForReady() {
        while(!mReady && !mExited) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.d("LiveCloudHostIn", "wait for " + WorkerThread.class.getSimpleName());
        }
    }

    /**
     * The handler must exist before engine creation because ensureRtcEngineExReadyLock posts the
     * first SEI message. mReady is set even if creation failed, so being ready means the loop is
     * about to run, not that an engine exists.
     */
    @Override
    public void run() {
        Looper.prepare();
        mWorkerHandler = new WorkerThreadHandler(this);
        ensureRtcEngineExReadyLock();
        mReady = true;
        Looper.loop();
    }

    public boolean isReady() {
        return mReady;
    }

    public void setWorkerEvent(WorkerEvent event) {
        mWorkerEvent = event;
    }

    /**
     * The work is always posted, even from the worker thread, so it runs after calls queued
     * earlier. It does nothing if run() has not yet assigned the handler, or if no engine exists
     * when the posted task runs. Enabling passes (200, 3) and disabling passes (0, 0).
     */
    public void enableAudioVolumeIndication(final boolean enable) {
        if (mWorkerHandler == null) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHostInEngine != null) {
                    if (enable) {
                        mHostInEngine.enableAudioVolumeIndication(200, 3);
                    } else {
                        mHostInEngine.enableAudioVolumeIndication(0, 0);
                    }
                }
            }
        });
    }

    /**
     * This and the audio setters below call the engine directly on the caller's thread instead of
     * posting. They return -1 when no engine exists and otherwise return the engine's own result
     * code.
     */
    public int adjustAudioMixingVolume(int volume) {
        int result = -1;
        if (mHostInEngine != null) {
            result = mHostInEngine.adjustAudioMixingVolume(volume);
        }
        return result;
    }

    public int setCaptureVolume(int volume) {
        int result = -1;
        if (mHostInEngine != null) {
            result = mHostInEngine.setCaptureVolume(volume);
        }
        return result;
    }

    public int setReverbPreset(int preset) {
        int result = -1;
        if (mHostInEngine != null) {
            result = mHostInEngine.setReverbPreset(preset);
        }
        return result;
    }

    public int setInEarMonitoringVolume(int volume) {
        int result = -1;
        if (mHostInEngine != null) {
            result = mHostInEngine.setInEarMonitoringVolume(volume);
        }
        return result;
    }

    public int enableInEarMonitoring(boolean enabled) {
        int result = -1;
        if (mHostInEngine != null) {
            result = mHostInEngine.enableInEarMonitoring(enabled);
        }
        return result;
    }

    /**
     * Notified on the worker thread near the end of exit(), after the engine has been destroyed
     * and the looper told to quit.
     */
    public interface WorkerEvent{
        void onExit();
    }

    /**
     * May return null before the engine is created, after a failed creation, or after exit(); the
     * SEI handler case checks it before every send.
     */
    public QHLiveCloudHostInEngine getHostInEngine() {
        return mHostInEngine;
    }
}
