/*
 * Manages the local user's side of a co-host link: it obtains a stream serial number, runs a
 * worker thread that owns the host-in engine, joins the channel, and feeds camera frames through a
 * render widget into that engine. A publish starts with a CreateRecorderSession request whose
 * result comes back through handleMessage. That result restarts the SDK with a join, and
 * onJoinChannelSuccess or onClientRoleChanged then calls onPublishReady, which builds the camera
 * widget and notifies the listener. The lowLatency, publishing and joinedChannel flags pick the
 * branch at each of these steps. setPublishConfig, setSurface, setPublishRenderInfo and the
 * capture size must be set before a publish starts. Leaving goes through stopPublish, and the
 * worker is released later in the onLeaveChannel callback.
 */
package com.bralefen.proom.link;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.apmlibrary.ProblemPoint;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.byteeffect.RenderItemInfoInit;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.detail.refactor.OnLinkUpdateFrameListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.WidgetZorder;
import com.bralefen.live.layout.bean.FpsInfo;
import com.bralefen.live.utils.MediaPipeUtilsKt;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.personnal.PersonalPartyQuitInfo;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.video_render.widget.LiveWidgetListener;
import com.bralefen.video_render.widget.LiveWidgetUpdateFrameListener;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;
import com.qihoo.livecloudrefactor.hostin.main.HostInConstant;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the WeakHandler target that receives session results, and as the LiveWidgetListener of
 * its own camera widget, whose processed frames it pushes into the worker.
 */
public class LinkPublishManager
        implements WeakHandler.IHandler, LiveWidgetListener {
    /**
     * True means a serial-number request may be sent. requestPublishSn clears it and handleMessage
     * sets it again on success or failure, so only one request is in flight at a time.
     */
    private boolean avoidRepeatGetSn = true;

    private CreateRecorderSession recorderSession;
    /**
     * Set true only by onJoinChannelSuccess. joinChannel, stopPublishAll and the onLeaveChannel
     * teardown paths clear it. startPublish reads it in low-latency mode to decide whether the SDK
     * can be restarted in place.
     */
    private boolean joinedChannel = false;//已经开启了推流了

    private LinkPublishListener listener;

    private String liveId;
    private LinkPublishConfig publishConfig;

    private WorkerThread worker;
    private boolean muteAudio = false;
    private boolean audioVolumeEnabled = true;
    /**
     * These defaults are restored by setFpsInfo whenever it gets a null or invalid FpsInfo. They
     * size the surface texture and the render engine's live video.
     */
    private int videoWidth = 360;
    private int videoHeight = 640;
    private PublishRenderInfo renderInfo;

    private boolean frontCamera = true;

    private boolean audioPublish = true;

    /**
     * Receives CreateRecorderSession results in handleMessage, and runs the onLeaveChannel
     * teardown queued from the engine callback.
     */
    private WeakHandler handler = new WeakHandler(this);
    private boolean lowLatency = false;
    /**
     * Together with lowLatency this picks the path: lowLatency wins over publishing in
     * handleMessage and onJoinChannelSuccess, and a state with neither set is only logged.
     */
    private boolean publishing = false;//自己是否是申请连麦的
    /**
     * Serial number returned by the session. stopPublish clears it; playLowLatency requests a new
     * one only while it is empty; the fallback branch of onLeaveChannel rejoins only while it is
     * set.
     */
    private String publishStreamId;
    private LowLatencyCallback lowLatencyCallback;
    private boolean lowLatencyFallback = false;

    /**
     * Chooses between GPU capture, where the worker's surface texture is handed to the render
     * engine, and onPreviewFrame capture with the LinkGuest render type.
     */
    private static final boolean sdkAboveLollipop = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;//android 5.0 可以使用住工作线程封装好的GPU渲染，否则使用用guest渲染的OnPreviewFrame,;
    /**
     * User id recorded at the last successful join. updateUser compares against it to decide
     * whether a low-latency channel must be left and rejoined.
     */
    private String nowJoinUser = null;
    private WeakReference<Activity> activityRef;
    private FpsInfo fpsInfo;
    /**
     * Written only by setFpsInfo and consumed by applyPendingFpsInfo, which pushes it to a running
     * worker.
     */
    private FpsInfo pendingFpsInfo;
    private TargetScreenSurface targetScreenSurface;
    /**
     * Read only when the WorkerThread is constructed, so changes after the first ensureWorker have
     * no effect on the running worker.
     */
    private int captureWidth;
    private int captureHeight;
    Ogre3DController ogreController;
    LiveCameraEffectWidget cameraEffectWidget;
    private OnLinkUpdateFrameListener updateFrameListener;
    /**
     * Set by updateUser just before leaving. The low-latency branch of onLeaveChannel then
     * requests a fresh serial number instead of unregistering and reporting that it left.
     */
    private boolean switchingAccount = false;

    public LinkPublishManager() {
        ogreController = new Ogre3DController();
    }

    /**
     * Stores the info as both current and pending but does not touch a running worker; use
     * changeFpsInfo or applyPendingFpsInfo for that. A null or invalid info falls back to 360x640.
     */
    public void setFpsInfo(FpsInfo fpsInfo) {
        this.fpsInfo = fpsInfo;
        this.pendingFpsInfo = fpsInfo;
        if (fpsInfo != null && fpsInfo.isValid()) {
            videoWidth = fpsInfo.getWidth();
            videoHeight = fpsInfo.getHeight();
        } else {
            videoWidth = 360;
            videoHeight = 640;
        }
    }

    public void setLowLatencyFallback(boolean lowLatencyFallback) {
        this.lowLatencyFallback = lowLatencyFallback;
    }

    public void setLowLatencyCallback(LowLatencyCallback lowLatencyCallback) {
        this.lowLatencyCallback = lowLatencyCallback;
    }

    public void setCaptureSize(int width, int height) {
        this.captureWidth = width;
        this.captureHeight = height;
    }

    /**
     * Holds the activity weakly. playVideoInPos stops before creating or updating the widget once
     * the activity is gone.
     */
    public void setSurface(TargetScreenSurface surface, Activity activity) {
        this.targetScreenSurface = surface;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Requires a non-null publishConfig, because toLiveCloudConfig is called on it. The session is
     * created once and reused, and its answer arrives as GET_CODE or GET_CODE_FAIL in
     * handleMessage. A call made while a request is pending is ignored.
     */
    private void requestPublishSn() {
        if (avoidRepeatGetSn) {
            avoidRepeatGetSn = false;
            if (recorderSession == null) {
                recorderSession = new CreateRecorderSession(handler);
            }
            recorderSession.initSessionLink(AppEnvLite.getContext(), publishConfig.toLiveCloudConfig(), liveId);
        }
    }

    /**
     * Reached from onJoinChannelSuccess when publishing, and from onClientRoleChanged in
     * low-latency mode. On newer systems it first hands the worker's surface texture to the render
     * engine so rendered frames reach the encoder. It then enables volume indication and shows the
     * camera, and reports the serial number to the listener last.
     */
    private void onPublishReady() {
        if (LinkPublishManager.sdkAboveLollipop) {
            if (null != worker) {
                SurfaceTexture mSurfaceTexture = worker.getSurfaceTexture(videoWidth, videoHeight);
                VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(mSurfaceTexture, videoWidth, videoHeight, 15);
            }
        }
        enableAudioVolume(audioPublish);
        playVideoInPos(true);
        if (listener != null) {
            listener.onPublishSuccess(publishStreamId);
        }
    }

    /**
     * Creates the worker once, with the capture mode picked by API level. If the worker is not
     * ready yet, it names and starts the thread and blocks until it is ready, so the
     * getHostInEngine call that follows in initLinkSdk can return its engine.
     */
    private void ensureWorker() {
        if (worker == null) {
            LogManager.getInstance2().i("link_sdk", "pub,  mWorker init");
            worker = new WorkerThread(sdkAboveLollipop ?
                    HostInConstant.VideoCapture.RECORD_GPU
                    : HostInConstant.VideoCapture.RECORD_ONPREVIEWFRAME, false, captureWidth, captureHeight);
        }

        if (!worker.isReady()) {
            Thread workerThread = worker;
            ShadowThread.setThreadName(workerThread, "\u200bcom.bralefen.proom.link.LinkPublishManager");
            workerThread.start();
            worker.waitForReady();
        }
    }

    /**
     * Fixed order: ready the worker, configure the engine (profile 1 for low latency, 2
     * otherwise), register the callback, give the engine to the render engine, set remote audio
     * muting, then join. Without a join the current channel is kept and only the surface texture
     * is attached again.
     */
    private void initLinkSdk(boolean joinChannel, boolean isLowLatency) {
        ensureWorker();
        if (isLowLatency) {
            configEngine(1, muteAudio);
        } else {
            configEngine(2, muteAudio);
        }

        final QHLiveCloudHostInEngine mLiveCloudHostInEngine = worker.getHostInEngine();
        HostInCallback.getInstance().addCallBack(hostInCallBackEvent);

        VideoRenderEngine.INSTANCE.setHostInEngine(mLiveCloudHostInEngine);
        if (!isLowLatency) {
            if (LiveWidgetFactory.INSTANCE.getDefaultAudioMuted() ||
                    LiveWidgetFactory.INSTANCE.getAudioMuted()) {
                //此代码执行前 可能会在onJoinChannelSuccess 回调中 打开muteAllRemoteAudioStreams  所以下面要根据权限设置
                mLiveCloudHostInEngine.muteAllRemoteAudioStreams(true);
                // Recording the mute here also makes onAudioVolumeIndication drop speaker updates
                // outside a proom, and refreshMute reapply the mute later.
                muteAudio = true;
            } else {
                mLiveCloudHostInEngine.muteAllRemoteAudioStreams(false);
            }
        }

        // Only the low-latency path explicitly unmutes local audio, and only when it is not muted.
        // The normal path leaves local audio as configEngine set it.
        if (!muteAudio && isLowLatency) {
            LogManagerLite.getInstance().i("link_sdk", "6muteLocalAudioStream:" + muteAudio);
            mLiveCloudHostInEngine.muteLocalAudioStream(muteAudio);
        }

        LogManagerLite.getInstance().i("proom-new", ": initLinkSdk: joinChannel: " + joinChannel +",isMuteAudio = "+ muteAudio);
        // handleMessage always joins. The false case comes from startPublish on an already-joined
        // low-latency channel and from micDownLowLatency, where the channel is kept.
        if (joinChannel) {
            joinChannel();
        } else {
            if (LinkPublishManager.sdkAboveLollipop) {
                if (null != worker) {
                    final SurfaceTexture mSurfaceTexture = worker.getSurfaceTexture(videoWidth, videoHeight);
                    VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(mSurfaceTexture, videoWidth, videoHeight, 15);
                }
            }
        }
    }

    /**
     * Normal-profile restart; passing true also joins the channel with the current liveId.
     */
    public void startPublishLive(boolean isJoinChannel) {
        initLinkSdk(isJoinChannel, false);
    }

    /**
     * Low-latency-profile restart; passing true also joins the channel with the current liveId.
     */
    public void startPublishLowLatency(boolean isJoinChannel) {
        initLinkSdk(isJoinChannel, true);
    }

    /**
     * Stops the camera, detaches the surface texture, mutes local audio and stops the preview, but
     * leaves the worker and the channel in place. Unlike stopPublish it clears no flags or serial
     * number.
     */
    public void pausePublish() {
        LogManager.getInstance2().i("proom_work", "pub, pausePublish");

        if (cameraEffectWidget != null) {
            cameraEffectWidget.stopCamera2();
        }
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(null, 0, 0, 15);
        if (worker != null) {
            final QHLiveCloudHostInEngine mLiveCloudHostInEngine = worker.getHostInEngine();
            if (null != mLiveCloudHostInEngine) {
                LogManagerLite.getInstance().i("link_sdk", "5muteLocalAudioStream:" + true);
                mLiveCloudHostInEngine.muteLocalAudioStream(true);
                mLiveCloudHostInEngine.stopPreview();
            }
        }
    }

    /**
     * Marks this user as publishing before branching. In low-latency mode an already-joined
     * channel is restarted in place; an unjoined one leaves the work to the join callback. In
     * normal mode an invalid config or empty room id returns false, and otherwise a serial number
     * is requested. For example, startPublish with a valid config and room "42" leads to GET_CODE,
     * then startPublishLive(true), the join and onPublishReady.
     */
    public boolean startPublish(String joinRoomId) {
        publishing = true;
        if (LinkPublishManager.this.lowLatency) {//当前是低延时拉流
            if (joinedChannel) {//当前是低延时推流
                startPublishLowLatency(false);
            }
        } else {//当前是普通拉流
            LogManager.getInstance2().i("proom_work", "pub, startPublish, joinRoomId:" + joinRoomId + ", publishConfig= " + publishConfig + ", avoidRepeatGetSnDone:" + avoidRepeatGetSn);
            if (!isConfigValid() || TextUtils.isEmpty(joinRoomId)) {
                return false;
            }
            liveId = joinRoomId;
            requestPublishSn();
        }
        return true;
    }

    /**
     * Switches to low-latency pulling as a non-publisher. An existing serial number is reused, and
     * the method then neither requests nor joins. Only an empty one triggers a request, whose
     * GET_CODE result joins with the low-latency profile.
     */
    public boolean playLowLatency(String joinRoomId) {
        lowLatency = true;
        publishing = false;
        LogManager.getInstance2().i("proom_work", "pub, playLowLatency, joinRoomId:" + joinRoomId + ", publishConfig= " + publishConfig + ", avoidRepeatGetSnDone:" + avoidRepeatGetSn + " - publishStreamID:" + publishStreamId);
        if (!isConfigValid() || TextUtils.isEmpty(joinRoomId)) {
            return false;
        }
        liveId = joinRoomId;
        if (TextUtils.isEmpty(publishStreamId)) {
            requestPublishSn();
        }
        return true;
    }

    /**
     * Reconfigures the engine with the normal profile without leaving the channel. It then tears
     * down the camera widget, the virtual-live scene and the surface texture, so nothing local is
     * sent.
     */
    public void micDownLowLatency() {
        startPublishLive(false);
        muteAudio = false;
        if (cameraEffectWidget != null) {
            cameraEffectWidget.stopCamera2();
            VideoRenderEngine.INSTANCE.removeWidget(cameraEffectWidget, true);
            cameraEffectWidget = null;
        }
        if (ogreController != null) {
            ogreController.stopVirtualLive();
            ogreController.closeVirtualLiveBg();
            ogreController.setFrameListener(null);
        }
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(null, 0, 0, 15);
        LogManager.getInstance2().i("proom_work", "pub, micDownLowLatency 2 ");
    }

    /**
     * With an FpsInfo, its size, fps and rate go to configEngineEx. Without one, the plain
     * configEngine gets a fixed value of 38. Nothing happens while there is no worker.
     */
    private void configEngine(int channelProfile, boolean isMuteAudio) {
        if (fpsInfo != null && worker != null) {
            worker.configEngineEx(channelProfile, fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps(), fpsInfo.getRate(),
                    audioVolumeEnabled, isMuteAudio);
        } else if (fpsInfo == null && worker != null) {
            worker.configEngine(channelProfile, 38, audioVolumeEnabled, isMuteAudio);
        }
    }

    private void enableAudioVolume(boolean enabled) {
        if (worker != null) {
            worker.enableAudioVolumeIndication(enabled);
        }
    }

    /**
     * Clears joinedChannel so that it turns true only when onJoinChannelSuccess arrives. Needs
     * publishConfig for the user id; nothing is joined when there is no worker.
     */
    private void joinChannel() {
        joinedChannel = false;
        if (worker != null) {
            worker.joinChannel(liveId, publishConfig.userId, 1);
        }
    }

    /**
     * Registered in initLinkSdk and removed by the teardown branches of onLeaveChannel. Its
     * handlers read and write the same flags as the public methods.
     */
    private HostInCallBackEvent hostInCallBackEvent = new HostInCallBackEvent() {
        @Override
        public void onError(final int err, final int reason) {
            // Error 3601 during a low-latency session that is not already on a normal stream asks
            // the listener to switch. Every error, including 3601, is still logged and reported.
            if (err == 3601 && lowLatency && (listener == null || !listener.isNormalStream())) {//低延时改普通流
                LogManager.getInstance2().i("link_sdk", "低延时joinroom失败，切换普通流");
                if (listener != null) {
                    listener.switchToNormalStream();
                }
            }
            LogManager.getInstance2().i("link_sdk", "pub, mHostInCallBackEvent, onError, err:" + err + ", errorCode:" + reason);
            WarningReportService.INSTANCE.reportLiveLinkError(liveId, getPublishStreamId(), err, reason, "onError", false, UserUtilsLite.getUserId());
            // Reporting is wrapped so that a failure while building the event cannot escape the
            // engine callback.
            try {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("uid", UserUtilsLite.getUserId());
                eventMap.put("liveId", liveId);
                String sn = getPublishStreamId();
                if (!TextUtils.isEmpty(sn)) {
                    eventMap.put("sn", sn);
                }
                eventMap.put("err", String.valueOf(err));
                eventMap.put("errorCode", "onError " + reason);
                ReportManager.reportEvent("link_publish_error", eventMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUserOffline(final String uid, final int reason) {
            LogManager.getInstance2().i("link_sdk", "pub, HostInCallBackEvent onUserOffline uid=" + uid + " reason=" + reason);
            WarningReportService.INSTANCE.reportLiveLinkError(liveId, getPublishStreamId(), -1, reason, "onUserOffline", false, uid);
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            LogManager.getInstance2().i("link_sdk", "pub, onClientRoleChanged " + oldRole + " - " + newRole + " lowlatency:" + lowLatency);
            // Only in low-latency mode: a real change to any role other than 2 counts as ready to
            // publish. For example, 2 to 1 calls onPublishReady, while 1 to 1 or 1 to 2 do
            // nothing.
            if (lowLatency) {
                if (newRole != oldRole && newRole != 2) {
                    onPublishReady();
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(final QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, final int totalVolume) {
            // Forwarded when there are speakers and audio is not muted, or whenever the user is in
            // a proom regardless of either. Delivery to the listener is posted to the UI thread.
            if ((speakers != null && speakers.length > 0 && !muteAudio)  || ProomStateGetter.isInProom()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAudioVolumeIndication(speakers, totalVolume);
                        }
                    }
                });

            }
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final String uid,
                                         final int elapsed) {
            // Set before any branch, so the listener and lowLatencyCallback already see
            // isJoinedChannel() as true.
            LinkPublishManager.this.joinedChannel = true;
            if (publishConfig != null) {
                nowJoinUser = publishConfig.userId;
            }
            // Low-latency pulls take priority over publishing. A low-latency session that the
            // listener reports as a normal stream falls through to the publishing check.
            if (lowLatency && (listener == null || !listener.isNormalStream())) {
                LogManager.getInstance2().i("link_sdk", "onJoinChannelSuccess isLowLatency ENCODE=" + sdkAboveLollipop + ",nowJoinUser = " + nowJoinUser);
                if (lowLatencyCallback != null) {
                    lowLatencyCallback.onLowLatencyJoined(true, liveId);
                }
                //此处为了符合大麦需要 需要重新设置一次mute all
                if (LiveWidgetFactory.INSTANCE.getDefaultAudioMuted()) {
                    getHostInEngine().muteAllRemoteAudioStreams(true);
                }
            } else if (publishing) {
                LogManager.getInstance2().i("link_sdk", "onJoinChannelSuccess isPublish ENCODE=" + sdkAboveLollipop + ",nowJoinUser = " + nowJoinUser);
                onPublishReady();
            } else {
                LogManager.getInstance2().i("link_sdk", "onJoinChannelSuccess 非可识别状态 ENCODE=" + sdkAboveLollipop + ",nowJoinUser = " + nowJoinUser);
            }
        }

        @Override
        public void onLocalVideoStats(QHLiveCloudEngineEventHandler.LocalVideoStats localVideoStats) {
            LivingLog.log("network", "network---linkpublishmannage -onLocalVideoStats:" + localVideoStats);
        }

        @Override
        public void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats remoteVideoStats) {
            LivingLog.log("network", "network---linkpublishmannage -RemoteVideoStats:" + remoteVideoStats);
        }

        @Override
        public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats) {

        }

        @Override
        public void onVideoSizeChanged(String uid, int width, int height, int elapsed) {

        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
            LogManagerLite.getInstance().i("proom-new", "onFirstRemoteVideoFrame uid=" + uid + " width=" + width + " height=" + height);
            //低延时的首帧尺寸
            LiveWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidget(uid);
            if (liveWidget == null) {
                return;
            }
            liveWidget.onSizeChanged(width, height);
        }

        @Override
        public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
            LivingLog.log("network", "network---linkpublishmannage -txQuality:" + txQuality + ",rxQuality:" + rxQuality);
            // Only the quality of the local user's own uid is stored as the mic index and passed
            // on.
            if(TextUtils.equals(UserUtilsLite.getUserId(), uid)) {
                ProomStateGetter.setMicIndex(txQuality);
                if (listener != null) {
                    listener.onNetworkQualityChanged(txQuality);
                }
            }
        }

        @Override
        public void onConnectionLost(int reason) {
            LogManager.getInstance2().i("link_sdk", "pub, HostInCallBackEvent onConnectionLost " + reason);
            // With no context, the toast and both error reports are skipped.
            if (AppEnvLite.getContext() == null) {
                return;
            }
            ToastUtils.showToast(AppEnvLite.getContext(), AppEnvLite.getContext().getResources().getString(R.string.b2a));
            WarningReportService.INSTANCE.reportLiveLinkError(liveId, getPublishStreamId(), -1, reason, "onConnectionLost", false, UserUtilsLite.getUserId());
            try {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("uid", UserUtilsLite.getUserId());
                eventMap.put("liveId", liveId);
                String sn = getPublishStreamId();
                if (!TextUtils.isEmpty(sn)) {
                    eventMap.put("sn", sn);
                }
                eventMap.put("err", "-1");
                eventMap.put("errorCode", "onConnectionLost " + reason);
                ReportManager.reportEvent("link_publish_error", eventMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats) {
            // Queues the teardown on the handler instead of running it inside the engine callback,
            // with no delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Low-latency leave: the worker always exits. When switching accounts, the
                    // callback stays registered and a new serial-number request leads to a fresh
                    // worker and join through handleMessage. Otherwise the callback is
                    // unregistered and lowLatencyCallback is told.
                    if (lowLatency) {
                        LogManagerLite.getInstance().i("proom-new", " onLeaveChannel");
                        if (worker != null) {
                            worker.exit(true);
                            worker = null;
                        }
                        if (switchingAccount) {
                            LogManager.getInstance2().i("link_sdk", "切账号，低延时的，重新调度。");
                            //退房成功
                            switchingAccount = false;
                            requestPublishSn();
                        } else {
                            HostInCallback.getInstance().removeCallBack(hostInCallBackEvent);
                            joinedChannel = false;
                            if (lowLatencyCallback != null) {
                                lowLatencyCallback.onLowLatencyLeft();
                            }
                        }
                    } else if (lowLatencyFallback) {
                        if (TextUtils.isEmpty(publishStreamId)) {
                            if (worker != null) {
                                LogManager.getInstance2().i("link_sdk", "pub, onLeaveChannel 1 mWorker = null");
                                worker.exit(true);
                                worker = null;
                            }
                            joinedChannel = false;
                            HostInCallback.getInstance().removeCallBack(hostInCallBackEvent);
                            LogManager.getInstance2().i("link_sdk", "pub, onLeaveChannelSuccess");
                        } else {
                            joinChannel();
                        }
                    } else {
                        if (worker != null) {
                            LogManager.getInstance2().i("link_sdk", "pub, onLeaveChannel 2 mWorker = null");
                            worker.exit(true);
                            worker = null;
                        }
                        joinedChannel = false;
                        HostInCallback.getInstance().removeCallBack(hostInCallBackEvent);
                        LogManager.getInstance2().i("link_sdk", "pub, onLeaveChannelSuccess");
                    }
                }
            }, 0);
        }
    };

    public boolean isJoinedChannel() {
        return joinedChannel;
    }

    /**
     * Acts only when there is no worker or engine; pausePublish then does just the widget and
     * surface part.
     */
    public void stopInvalidPublish() {
        if (worker == null || worker.getHostInEngine() == null) {
            LogManager.getInstance2().i("proom_work", "pub, stopInvalidPublish");
            pausePublish();
        }
    }

    /**
     * Clearing lowLatency before stopPublish makes the later onLeaveChannel take the fallback or
     * plain teardown branch instead of the low-latency one.
     */
    public void stopPublishAll() {
        lowLatency = false;
        joinedChannel = false;
        stopPublish();
    }

    /**
     * Clears local state and media at once but only asks to leave the channel. The worker exits
     * and joinedChannel is cleared later in onLeaveChannel. The leave is skipped when there is no
     * worker or no publishConfig, and then onLeaveChannel never fires.
     */
    public void stopPublish() {
        LogManager.getInstance2().i("proom_work", "pub, stopPublish");
        publishStreamId = null;
        muteAudio = false;
        publishing = false;
        if (cameraEffectWidget != null) {
            cameraEffectWidget.stopCamera2();
            VideoRenderEngine.INSTANCE.removeWidget(cameraEffectWidget, true);
            cameraEffectWidget = null;
        }
        if (ogreController != null) {
            ogreController.stopVirtualLive();
            ogreController.closeVirtualLiveBg();
            ogreController.setFrameListener(null);
        }
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(null, 0, 0, 15);
        // The render engine drops its engine reference before the leave, so it stops driving an
        // engine that is about to exit.
        VideoRenderEngine.INSTANCE.setHostInEngine(null);
        LogManager.getInstance2().i("proom_work", "pub, stopPublish 2 " + (worker != null));
        if (worker != null) {
            final QHLiveCloudHostInEngine mLiveCloudHostInEngine = worker.getHostInEngine();
            if (null != mLiveCloudHostInEngine) {
                LogManagerLite.getInstance().i("link_sdk", "4muteLocalAudioStream:" + true);
                mLiveCloudHostInEngine.muteLocalAudioStream(true);
                mLiveCloudHostInEngine.stopPreview();
            }
            LogManager.getInstance2().i("proom_work", "pub, stopPublish 3 " + (publishConfig != null));
            if (publishConfig != null) {
                worker.leaveChannel(publishConfig.channelId);
            }
        }
        if (recorderSession != null) {
            recorderSession.stopUserStats();
        }
    }

    private boolean isConfigValid() {
        return publishConfig != null && publishConfig.isValid();
    }

    public void setListener(LinkPublishListener linkClientListener) {
        this.listener = linkClientListener;
    }

    /**
     * Runs on the WeakHandler's thread with CreateRecorderSession results.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CreateRecorderSession.GET_CODE:
                // Re-armed before the null check, so after reset() drops the session a new request
                // can still be sent.
                avoidRepeatGetSn = true;
                CreateRecorderSession recorderSession = this.recorderSession;
                if (recorderSession == null) {
                    return;
                }
                String sn = recorderSession.getSn();
                LogManager.getInstance2().i("link_sdk", "CreateRecorderSession.GET_CODE, joinRoomId:" + liveId + ", sn= " + sn);
                // An empty serial number counts as a failure. Otherwise the number is stored and
                // the SDK restarted with a join, the low-latency profile taking priority over
                // publishing.
                if (TextUtils.isEmpty(sn)) {
                    if (listener != null) {
                        listener.onPublishFailed();
                    }
                } else {
                    publishStreamId = sn;
                    if (lowLatency) {
                        startPublishLowLatency(true);
                    } else if (publishing) {
                        startPublishLive(true);
                    } else {
                        LogManager.getInstance2().i("link_sdk", "CreateRecorderSession 非可识别状态");
                    }
                }
                break;
            // Always posts a quit event and reports the failure. For a low-latency pull this user
            // did not ask to publish, the listener is also asked to switch to a normal stream.
            case CreateRecorderSession.GET_CODE_FAIL:
                LogManager.getInstance2().i("link_sdk", "CreateRecorderSession.GET_CODE_FAIL, joinRoomId:" + liveId);
                EventBusManager.getInstance().getEventBus().post(new PersonalPartyQuitInfo("调度失败，稍后重试"));
                avoidRepeatGetSn = true;
                if (listener != null) {
                    listener.onPublishFailed();
                }
                if (lowLatency && !publishing && listener != null) {//低延时拉流 延时点不是自己申请的，切换普通流
                    LogManager.getInstance2().i("link_sdk", "CreateRecorderSession.GET_CODE_FAIL, 切换普通流");
                    listener.switchToNormalStream();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The flag goes into the RenderItemInfo of the next playVideoInPos, while an existing widget
     * switches camera at once.
     */
    public void toggleFrontCamera() {
        frontCamera = !frontCamera;
        if (cameraEffectWidget != null) {
            cameraEffectWidget.switchCamera(null);
        }
    }


    public String getPublishStreamId() {
        return publishStreamId;
    }


    @Nullable
    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Null while no worker exists, for example before the first start or after onLeaveChannel tore
     * it down.
     */
    public QHLiveCloudHostInEngine getHostInEngine() {
        return worker == null ? null : worker.getHostInEngine();
    }

    /**
     * Needs both renderInfo and publishConfig, or does nothing. It builds a RenderItemInfo from
     * the config, serial number and render settings, creates the camera widget the first time and
     * only updates it later. The frame listener and MediaPipe detection are set up on every call.
     */
    private void playVideoInPos(boolean dismissFace) {
        if (renderInfo != null && publishConfig != null) {
            boolean isHideVideo = renderInfo.hideVideo;
            String mode = renderInfo.mode;
            LogManager.getInstance2().i("proom_work", "pub, playVideoInPos: uid=" + publishConfig.userId + " - publishStreamID=" + publishStreamId + ", pos=" + renderInfo.position
                    + ", rect=" + renderInfo.rect + ", isHideVideo:" + isHideVideo + ",mode = " + mode);
            VideoRenderEngine.INSTANCE.setLiveVideoSize(videoWidth, videoHeight);
            RenderItemInfo item = new RenderItemInfo();
            item.frontCamera = frontCamera;
            if(sdkAboveLollipop) {
                item.renderType = RenderItemInfo.RenderType.LinkGL;
                RenderItemInfoInit.init(item);
            }
            else {
                item.renderType = RenderItemInfo.RenderType.LinkGuest;
            }
            // True from onPublishReady, the only caller shown, which dismisses any face effect
            // before the item is applied.
            if (dismissFace) {
                if (cameraEffectWidget != null) {
                    cameraEffectWidget.dismissFaceU();
                }
            }
            item.channel = this.publishConfig.channelId;
            item.sn = this.publishStreamId;
            item.usign = "";
            item.uid = this.publishConfig.userId;
            item.roomID = this.publishConfig.encodeMode;
            //是否开启了硬解
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Keeps a hard-decoding flag that is already set, and otherwise takes the cached
                // player preference.
                if (!item.isHardDecoding) {
                    item.isHardDecoding = PreferenceManagerLite.isPlayerHardDecodeCached();
                }
            } else {
                item.isHardDecoding = false;
            }
            item.mediapipeModelPath = DynamicLoaderMgr.getInstance().getMediapipeModelPath();
            item.disableAudio = LiveWidgetFactory.INSTANCE.getAudioMuted()||LiveWidgetFactory.INSTANCE.getDefaultAudioMuted();
            item.xiangxinLicensePathAndName = VirtualLiveManager.getXiangxinLicensePathAndName();
            // "ar" maps to 3 even when the video is hidden, hidden to 1, and anything else to 2.
            // For example, mode "video" with hideVideo true gives 1.
            if(TextUtils.equals(mode, "ar")){
                item.modeType = 3;
            } else if(isHideVideo){
                item.modeType = 1;
            } else {
                item.modeType = 2;
            }
            Activity activity = getActivity();
            // Without an activity the item is built but no widget is created or updated.
            if (activity == null) {
                return;
            }
            if (cameraEffectWidget == null) {
                // Added at a copy of renderInfo.rect, so later changes to that Rect do not move
                // the widget.
                cameraEffectWidget = LiveWidgetFactory.INSTANCE.getCameraWidget(false, item, WidgetZorder.normal_video.ordinal(),activity);
                cameraEffectWidget.setListener(this);
                VideoRenderEngine.INSTANCE.addWidgetWithLayout(cameraEffectWidget, targetScreenSurface,  new Rect(renderInfo.rect), DisplayMode.CLIP);
            } else {
                cameraEffectWidget.updateRenderItemInfo(item);
            }
            cameraEffectWidget.setLiveMirror(targetScreenSurface, false);
            cameraEffectWidget.setVisibleOnScreen(targetScreenSurface, !isHideVideo, true);
            // Forwards each rendered frame to updateFrameListener while one is set; reset() clears
            // it.
            cameraEffectWidget.setFrameListener(new LiveWidgetUpdateFrameListener() {
                @Override
                public void onFrameUpdated() {
                    if (updateFrameListener == null) {
                        return;
                    }
                    updateFrameListener.onLinkFrameUpdate();
                }
            });
            MediaPipeUtilsKt.runMediapipeDetect(getActivity());
        }
    }

    /**
     * The mode overrides the muteVideo argument: "ar" starts virtual live and shows video, "audio"
     * forces it muted and stops virtual live, "video" forces it shown, and other modes use the
     * argument. For example, (false, true, x, "audio") stores hideVideo true and mutes audio.
     * Without renderInfo only a mute request is applied, and an unmute is just logged with a stack
     * trace.
     */
    public void muteVideoAndAudio(boolean muteVideo, boolean muteAudio, final String from, String mode) {
        LogManager.getInstance2().i("proom_work", "pub, muteVideoAndAudio, muteVideo:" + muteVideo + ", muteAudio:" + muteAudio + ", from:" + from + ", mode: " + mode + ",renderInfo != null?" + (renderInfo != null));
        if (renderInfo != null) {
            if(TextUtils.equals(mode, "ar")){
                applyVirtualLive();
                VideoRenderEngine.INSTANCE.muteLocalVideo(false, 3);
                muteVideo = false;
            } else {
                if(TextUtils.equals(mode, "audio")){
                    VideoRenderEngine.INSTANCE.muteLocalVideo(true, 1);
                    if(cameraEffectWidget != null && cameraEffectWidget.changeVirtualLiveMode(1)){
                        cameraEffectWidget.setVisibleOnScreen(targetScreenSurface, false, false);
                    }
                    if(ogreController != null){
                        ogreController.stopVirtualLive();
                        ogreController.closeVirtualLiveBg();
                    }
                    muteVideo = true;
                } else if(TextUtils.equals(mode, "video")){
                    if(cameraEffectWidget != null && cameraEffectWidget.changeVirtualLiveMode(2)){
                        cameraEffectWidget.setVisibleOnScreen(targetScreenSurface, true, false);
                    }
                    VideoRenderEngine.INSTANCE.muteLocalVideo(false, 2);
                    if(ogreController != null){
                        ogreController.stopVirtualLive();
                        ogreController.closeVirtualLiveBg();
                    }
                    muteVideo = false;
                } else {
                    VideoRenderEngine.INSTANCE.muteLocalVideo(muteVideo, muteVideo ? 1 : 2);
                }
            }
            VideoRenderEngine.INSTANCE.muteLocalAudio(muteAudio);
            KtvPlayer.getInstance().muteLocal(muteAudio);
            this.muteAudio = muteAudio;
            // Keeps hideVideo in line with the applied state, so the next playVideoInPos picks the
            // matching modeType.
            if (renderInfo != null && renderInfo.hideVideo != muteVideo) {
                renderInfo.hideVideo = muteVideo;
            }
        } else {
            if(muteAudio) {
                ProblemPoint.Companion.getInstance().reportProblem(1, UserUtilsLite.getUserId() + ",time = " + System.currentTimeMillis());
                try {
                    VideoRenderEngine.INSTANCE.muteLocalAudio(muteAudio);
                    KtvPlayer.getInstance().muteLocal(muteAudio);
                    this.muteAudio = muteAudio;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            LogManager.getInstance2().i("proom_work", LivingLog.getStackTraceString());
        }
    }

    /**
     * Drops listeners and the session without touching the worker or the channel. A session result
     * still pending is then discarded by handleMessage.
     */
    public void reset() {
        lowLatency = false;
        listener = null;
        recorderSession = null;
        updateFrameListener = null;
        publishing = false;
    }

    /**
     * Reapplies the stored audio mute to the render engine and the KTV player, for example after
     * either was recreated.
     */
    public void refreshMute() {
        VideoRenderEngine.INSTANCE.muteLocalAudio(muteAudio);
        KtvPlayer.getInstance().muteLocal(muteAudio);
    }

    /**
     * Skipped when the pending info matches the current one. Otherwise it becomes current; with a
     * worker, the video settings are pushed and the surface texture is replaced at the new size.
     * Without one it only takes effect at the next configEngine.
     */
    public void applyPendingFpsInfo() {
        if(pendingFpsInfo != null) {
            if(pendingFpsInfo.sameFpsInfo(fpsInfo)) {
                return;
            }
            fpsInfo = pendingFpsInfo;
            if (worker != null) {
                worker.changeVideoInfo(fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps(), fpsInfo.getRate(), audioVolumeEnabled);
                applySurface(fpsInfo);
            }
        }
    }

    /**
     * Applies at once and updates only the current info, not the pending one. fpsInfo must be
     * non-null whenever a worker exists, since its size is read.
     */
    public void changeFpsInfo(FpsInfo fpsInfo) {
        if (this.fpsInfo == null || !this.fpsInfo.sameFpsInfo(fpsInfo)) {
            this.fpsInfo = fpsInfo;
            if (worker != null) {
                worker.changeVideoInfo(fpsInfo.getWidth(), this.fpsInfo.getHeight(), this.fpsInfo.getFps(), this.fpsInfo.getRate(), audioVolumeEnabled);
                applySurface(fpsInfo);
            }
        }
    }

    /**
     * Fetches a surface texture at the new size, passing the info's fps where other callers pass
     * 15, and sets the engine again so the render engine targets the current worker.
     */
    private void applySurface(FpsInfo fpsInfo) {
        if (worker == null) {
            return;
        }
        SurfaceTexture surfaceTexture = worker.getSurfaceTexture(fpsInfo.getWidth(), fpsInfo.getHeight());
        VideoRenderEngine.INSTANCE.setLiveSurfaceTexture(surfaceTexture, fpsInfo.getWidth(), fpsInfo.getHeight(), fpsInfo.getFps());
        VideoRenderEngine.INSTANCE.setHostInEngine(worker.getHostInEngine());
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onBufferingStart(@Nullable String publishId, @Nullable String streamId) {

    }

    @Override
    public void onBufferingProgress(@Nullable String publishId, @Nullable String streamId, int progress) {

    }

    @Override
    public void onBufferingStop(@Nullable String publishId, @Nullable String streamId) {

    }

    /**
     * The widget's render-ready signal is passed on as the first available frame. The listener is
     * copied locally, so a reset() between the check and the call cannot null it.
     */
    @Override
    public void onRenderTypeReady(@Nullable String uid, @Nullable String sn, @NotNull RenderItemInfo.RenderType renderType) {
        LogManager.getInstance2().i("proom_work", "onFirstFrameAvailable  uid:" + uid + " - sn:" + sn + " - renderType:" + renderType);
        LinkPublishListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onFirstFrameAvailable(uid, sn);
    }

    /**
     * Pushes processed frame bytes into the worker with the current time; frames are dropped while
     * no worker exists.
     */
    @Override
    public void onTargetFrame(byte[] data, int bufferlen, int rotateDegrees) {
        if (worker == null) {
            return;
        }
        worker.onFrameAvailable(data, bufferlen, rotateDegrees, 0,
                System.currentTimeMillis(), 1);
    }

    @Override
    public void onError(int what, long extra) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onInfo(int what, long extra) {

    }

    /**
     * Passes stream metadata on to the listener, copying the listener locally for the same reason
     * as onRenderTypeReady.
     */
    @Override
    public void onSeiMeta(String publishId, int streamId, long type, byte[] data) {
        LinkPublishListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onSeiMeta(publishId, streamId, type, data);
    }

    /**
     * position is only logged. rect places the widget when it is first created, muteVideoAndAudio
     * may change hideVideo, and mode "ar" selects the virtual-live render mode.
     */
    public static class PublishRenderInfo {
        private int position;
        private Rect rect;
        private boolean hideVideo;
        private String mode;

        public PublishRenderInfo(int position, Rect rect, boolean hideVideo, String mode) {
            this.position = position;
            this.rect = rect;
            this.hideVideo = hideVideo;
            this.mode = mode;
        }
    }

    /**
     * Switches the widget to mode 3 and hides the camera image, then plays the selected virtual
     * avatar. With no selection, hall data is fetched and the selection is checked again once it
     * loads, with a toast when it is still missing or the request fails. The background is updated
     * at once, without waiting for that request.
     */
    private void applyVirtualLive() {
        if (cameraEffectWidget == null) {
            return;
        }

        cameraEffectWidget.changeVirtualLiveMode(3);

        cameraEffectWidget.setVisibleOnScreen(targetScreenSurface, false, false);
        VirtualLiveSelectInfo virtualLiveSelectInfo = VirtualLiveManager.getSelectInfo();
        if (virtualLiveSelectInfo == null || virtualLiveSelectInfo.personInfo == null) {
            VirtualHallDataManager.getInstance().requestData(new VirtualHallDataManager.IVirtualHallDataListener() {
                @Override
                public void onSuccess(VirtualHallImageInfo data) {
                    VirtualLiveSelectInfo virtualLiveSelectInfo = VirtualLiveManager.getSelectInfo();
                    if(virtualLiveSelectInfo != null && virtualLiveSelectInfo.personInfo != null){
                        if(ogreController != null) {
                            ogreController.playDefaultVirtualLive(virtualLiveSelectInfo, cameraEffectWidget, targetScreenSurface);
                        }
                    } else {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.d7a), true);
                    }
                }

                @Override
                public void onFailed(int errno, String errmsg) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.d7a), true);
                }
            });
        } else {
            ogreController.playDefaultVirtualLive(virtualLiveSelectInfo, cameraEffectWidget, targetScreenSurface);
        }
        ogreController.updateVirtualLiveBg(cameraEffectWidget, targetScreenSurface, false);
    }

    /**
     * Public entry to re-run the virtual-live setup, for example after the selected avatar
     * changed.
     */
    public void restartVirtualLive() {
        applyVirtualLive();
    }

    /**
     * Refreshes only the virtual-live background for the current widget and surface.
     */
    public void refreshOgre() {
        ogreController.updateVirtualLiveBg(cameraEffectWidget, targetScreenSurface, false);
    }

    public void setPublishRenderInfo(PublishRenderInfo renderInfo) {
        this.renderInfo = renderInfo;
    }

    public void setPublishConfig(LinkPublishConfig publishingLinkConfig) {
        LogManager.getInstance2().i("proom_work", "pub, setPublishConfig " + (publishingLinkConfig != null));
        this.publishConfig = publishingLinkConfig;
    }

    /**
     * Empty values keep the old uid or sign. In low-latency mode with a worker, a uid differing
     * from the last joined user leaves the channel with switchingAccount set, and onLeaveChannel
     * then requests a new serial number under the new identity. An empty uid also differs from a
     * recorded user, so it too causes a rejoin.
     */
    public void updateUser(String uid, String sign) {
        if (this.publishConfig != null) {
            if (!TextUtils.isEmpty(uid)) {
                this.publishConfig.userId = uid;
            }
            if (!TextUtils.isEmpty(sign)) {
                this.publishConfig.uSign = sign;
            }
            if (!TextUtils.equals(uid, nowJoinUser) && lowLatency) {
                if (this.publishConfig != null && worker != null) {
                    switchingAccount = true;
                    worker.leaveChannel(publishConfig.channelId);
                }
            }
        }
    }

    /**
     * isNormalStream is queried in onError and onJoinChannelSuccess to decide whether low-latency
     * handling still applies; the other methods report outcomes and data.
     */
    public interface LinkPublishListener {
        void onNetworkQualityChanged(int quality);

        void onFirstFrameAvailable(String uid, String publishId);

        boolean isNormalStream();

        void onPublishSuccess(String sn);

        void onPublishFailed();

        void switchToNormalStream();

        void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers,
                                            int totalVolume);

        void onSeiMeta(String sn, int typeFrom, long seq, byte[] data);
    }

    /**
     * The field defaults are overwritten by the only constructor. updateUser changes userId and
     * uSign in place after construction.
     */
    public static class LinkPublishConfig {
        private String channelId = "live_example_v2";
        private String businessId = "example_business";
        private String userId;
        private String uSign;
        private int encodeMode;

        public LinkPublishConfig(String channelId, String businessId, String userId, String sign) {
            this.channelId = channelId;
            this.businessId = businessId;
            this.userId = userId;
            this.uSign = sign;
        }

        /**
         * Builds a new request config on each call: the session id is an MD5 of the current millis
         * and a random int, the serial number is left empty for the service to assign, and the
         * timestamp is in whole seconds (for example, 12345 ms gives "12").
         */
        public LiveCloudConfig toLiveCloudConfig() {
            LiveCloudConfig config = new LiveCloudConfig();
            config.setCid(channelId);
            config.setUid(userId);
            config.setVer(AppEnvLite.getVersionName());
            config.setBid(businessId);
            config.setSid(MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
            config.setMid(Utils.getDeviceId());
            config.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
            config.setSn("");
            config.setSign(uSign);
            config.setTs(String.valueOf(System.currentTimeMillis() / 1000));
            return config;
        }

        /**
         * All four identity fields must be non-empty; encodeMode is not checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(channelId)
                    && !TextUtils.isEmpty(businessId)
                    && !TextUtils.isEmpty(userId)
                    && !TextUtils.isEmpty(uSign);
        }

        /**
         * Returns this so it can be chained after the constructor.
         */
        public LinkPublishConfig setEncodeMode(int encodeMode) {
            this.encodeMode = encodeMode;
            return this;
        }

        @Override
        public String toString() {
            return "channelId:" + channelId + ", businessId:" + businessId + ", userId:" + userId
                    + ", uSign:" + uSign;
        }
    }
}
