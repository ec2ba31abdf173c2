package com.bralefen.main.prepare;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.location.Location;
import com.bralefen.manager.ProomBugReportManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.videoaudio.R;
import com.qihoo.livecloud.hostin.hostinsdk.QHLiveCloudHostInPrepare;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.livekit.api.QHVCLiveKitAdvanced;
import com.qihoo.livecloud.livekit.api.QHVCMediaSettings;
import com.qihoo.livecloud.livekit.api.QHVCPublishSettings;
import com.qihoo.livecloud.livekit.api.QHVCRecorderCallBack;
import com.qihoo.livecloud.livekit.api.QHVCScheduleCallBack;
import com.qihoo.livecloud.sdk.QHVCNotify;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Random;

/**
 * Obtains a stream sn from scheduling, either through hostInPrepare for link sessions or through
 * liveKit for normal pushes. It reports to the handler: 11 once sn is stored, 12 on any failure.
 * The handler can be detached at any time, so every send is null-checked.
 */
public class CreateRecorderSession {
    public static final String TAG = "CreateRecorderSession";
    public static final int GET_CODE = 11;
    public static final int GET_CODE_FAIL = 12;
    private LiveCloudConfig config;
    /**
     * sn, streamUrl and rtmpAddr start as "" and change only in successful schedule callbacks.
     */
    private String sn = "";
    private Handler handler;
    private QHVCLiveKitAdvanced liveKit;
    private String streamUrl = "";
    private String h265StreamName;
    private String rtmpAddr = "";
    private QHLiveCloudHostInPrepare hostInPrepare;

    public CreateRecorderSession(Handler handler) {
        this.handler = handler;
        config = null;
    }

    /**
     * Builds a config with a new sid each call, an empty sn, and the user token as sign. A null
     * context falls back to the app context for the network type.
     */
    private LiveCloudConfig createLiveCloudConfig(Context context) {
        LiveCloudConfig lcConfig = new LiveCloudConfig();
        lcConfig.setCid("live_bralefen_v2");
        lcConfig.setUid(UserUtilsLite.getUserId());
        //客户端版本号
        lcConfig.setVer(AppEnvLite.getVersionName());
        lcConfig.setBid("bralefen");
        //record_表示录屏推流
        lcConfig.setSid(generateRecordSid());
        //设备id
        lcConfig.setMid(Utils.getDeviceId());
        if (context == null) {
            lcConfig.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
        } else {
            lcConfig.setNet(HttpUtilsLite.getNetworkType(context));
        }
        lcConfig.setSn("");
        lcConfig.setSign(UserUtilsLite.getUserToken());
        return lcConfig;
    }

    public static String getSign() {
        return UserUtilsLite.getUserToken();
    }

    /**
     * "record_" followed by the MD5 of the current millis plus a random int, so two sids made in
     * the same millisecond differ unless the random ints collide.
     */
    private static String generateRecordSid() {
        StringBuilder builder = new StringBuilder();
        builder.append("record_");
        long timestamp = System.currentTimeMillis();
        builder.append(MD5.encryptMD5(String.valueOf(timestamp)
                + String.valueOf(new Random().nextInt())));
        return builder.toString();
    }

    /**
     * Default bitrate is 800*1024 = 819200. Only hard encode at 720 raises it to 1500*1024 =
     * 1536000. A resolution other than 504, 360 or 720 sets no hard encode size here. Soft encode
     * is fixed at 360x640 and 15 fps whatever resolution and useH265 are. With audio on, the
     * target is 96000 bps at 44100 Hz.
     */
    public static QHVCLiveKitAdvanced createLiveKitAdvanced(Context context, boolean hardEncode,
                                                            boolean isEnabledAudio,
                                                            boolean useH265, int resolution) {
        QHVCLiveKitAdvanced liveKit = QHVCLiveKitAdvanced
                .getInstance(context.getApplicationContext());
        liveKit.setChannelId("live_bralefen_v2");

        QHVCMediaSettings.Builder mediaSettings = new QHVCMediaSettings.Builder();
        int defaultBitrate = 800 * 1024;
        QHVCPublishSettings.Builder publishSettings = new QHVCPublishSettings.Builder();
        if (hardEncode) {
            if (useH265) {
                // H.265
                mediaSettings.setInputVideoFormat(16).
                        setOutputVideoFormat(16);
            } else {
                mediaSettings.setInputVideoFormat(0).
                        setOutputVideoFormat(0);
            }
            liveKit.setEncodeMethod(1);  // hard encode
            switch (resolution) {
                case 504:
                    liveKit.setHardEncodeSize(504, 896);
                    break;
                case 360:
                    liveKit.setHardEncodeSize(360, 640);
                    break;
                case 720:
                    defaultBitrate = 1024 * 1500;
                    liveKit.setHardEncodeSize(720, 1280);
                    break;
            }
        } else {
            liveKit.setEncodeMethod(2);  // soft encode
            mediaSettings.setInputVideoFormat(4096).
                    setOutputVideoFormat(0);
            mediaSettings.setCodecWidth(360);
            mediaSettings.setCodecHeight(640);
            mediaSettings.setFps(15);
            publishSettings.setOnlyToFile(0);
            liveKit.setHardEncodeSize(1);
        }
        if (isEnabledAudio) {
            //96 kbps
            mediaSettings.setTargetBitrate(96 * 1000);
            mediaSettings.setSampleRate(44100);
        } else {
            mediaSettings.setInputAudioFormat(0);
            mediaSettings.setOutputAudioFormat(0);
        }
        liveKit.setEnableAudio(isEnabledAudio);
        liveKit.setMediaSettings(mediaSettings.build());
        liveKit.setBitrate(defaultBitrate);
        liveKit.setAutoAdjustState(1);
        liveKit.setPublishSettings(publishSettings.build());
        // The test environment always sets the test URL, even if empty; production sets it only
        // when non-empty.
        if (HttpConstant.isTestEnv) {//测试环境
            liveKit.setTestScheduleUrl(VideoRenderSurfaceViewPlugin.scheduleUrlTest);
        } else { //线上环境
            if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                liveKit.setTestScheduleUrl(VideoRenderSurfaceViewPlugin.scheduleUrl);
            }
        }
        return liveKit;
    }

    public String getH265StreamName() {
        return h265StreamName;
    }

    public String getSn() {
        return sn;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Later callbacks then send nothing, and stats for the current sid are ended.
     */
    public void detachHandler() {
        handler = null;
        stopUserStats();
    }

    public String getRtmpAddr() {
        return rtmpAddr;
    }

    public void startSessionLink(Context applicationContext) {
        initSessionLink(applicationContext, null, null);
    }

    /**
     * A null config builds a fresh one, and the previous config's stats are stopped before it is
     * replaced. A null or empty ssn is passed on as "". A failure to send the GPS zone is logged
     * and ignored.
     */
    public void initSessionLink(final Context context, LiveCloudConfig config, String ssn) {
        try {
            QHVCNotify.notifyGpsZoneInfo(Location.getProvince(), Location.getCity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hostInPrepare == null) {
            hostInPrepare = new QHLiveCloudHostInPrepare();
        }
        if (HttpConstant.isTestEnv) {//测试环境
            if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrlTest)) {
                hostInPrepare.setScheduleUrl(VideoRenderSurfaceViewPlugin.scheduleUrlTest);
            } else {
                // The test environment falls back to a fixed host when no test URL is set;
                // production sets nothing when its URL is empty.
                hostInPrepare.setScheduleUrl(HttpConstant.onServer("http://g2.test.live.360.cn/"));
            }
        } else { //线上环境
            if (!TextUtils.isEmpty(VideoRenderSurfaceViewPlugin.scheduleUrl)) {
                hostInPrepare.setScheduleUrl(VideoRenderSurfaceViewPlugin.scheduleUrl);
            }
        }
        if (WorkerThread.isLinkHEVC) {
            hostInPrepare.setEncodeType("encode_all");
        }
        if (this.config != null) {
            stopUserStats();
        }
        if (config != null) {
            this.config = config;
        } else {
            this.config = createLiveCloudConfig(context);
        }
        LogManagerLite.getInstance().logMessage(TAG, "scheduleCallback , initSessionLink roomName = " + ssn + ",sessionId = " + this.config.getSid());
        hostInPrepare.setLiveCloudConfig(this.config);
        if (!TextUtils.isEmpty(ssn)) {
            hostInPrepare.setSsn(ssn);
        } else {
            hostInPrepare.setSsn("");
        }
        hostInPrepare.setCallBack(new QHLiveCloudPrepareCallBack() {
            @Override
            public void scheduleCallback(int err, String sn, HashMap<String, Object> sessionInfo, String reason) {
                LogManagerLite.getInstance().logMessage(TAG, "scheduleCallback, initSessionLink errCode = " + err + ",sn = " + sn + " reason: " + reason);
                // The callback unregisters itself on its first run.
                hostInPrepare.setCallBack(null);
                // err 0 with an empty sn still counts as failure: stats for the sid are stopped
                // and 12 is sent.
                if (err == 0) {
                    if (!TextUtils.isEmpty(sn)) {
                        CreateRecorderSession.this.sn = sn;
                        // h265StreamName is only overwritten when the key is present, so otherwise
                        // it keeps the value from an earlier session.
                        if (sessionInfo != null && sessionInfo.get("streamName_h265") != null) {
                            h265StreamName = sessionInfo.get("streamName_h265").toString();

                            LivingLog.debug(TAG, "264sn = " + sn);
                            LivingLog.debug(TAG, "265sn = " + h265StreamName);
                        }
                        LivingLog.info(TAG, "snCallback");
                        if (handler != null) {
                            handler.sendEmptyMessage(11);
                        }
                        // On-stage sessions go to the bug report; others go to a ReportManager
                        // event.
                        if (ProomStateGetter.getInstance().isOnStage()) {
                            ProomBugReportManager.Companion.reportNetworkState("linkSchedule", 0, "调度成功");
                        }
                    } else {
                        if (CreateRecorderSession.this.config != null) {
                            Stats.userStop(CreateRecorderSession.this.config.getSid());
                        }

                        LivingLog.error(TAG, "ian, schedule failed! sn is NULL!");
                        if (handler != null) {
                            handler.sendEmptyMessage(12);
                        }
                        // Reporting sits in try so that an exception there still lets the warning
                        // report run.
                        try {
                            if (ProomStateGetter.getInstance().isOnStage()){
                                ProomBugReportManager.Companion.reportNetworkState("linkSchedule", 0, "调度失败sn为null，" + err + "," + reason);
                            } else {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("uid", UserUtilsLite.getUserId());
                                map.put("errorCode", String.valueOf(err));
                                map.put("errorMsg", "sn is empty");
                                ReportManager.reportEvent("link_getsn_error", map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WarningReportService.INSTANCE.reportLiveSnFailure(UserUtilsLite.getUserId(), err, "sn is empty");
                    }
                } else if (err == 417) {
                    // 417 also shows the version-too-old toast before sending 12.
                    ToastUtils.showToast(context, StringUtilsLite.getString(R.string.version_too_old));
                    if (handler != null) {
                        handler.sendEmptyMessage(12);
                    }
                    try {
                        if (ProomStateGetter.getInstance().isOnStage()){
                            ProomBugReportManager.Companion.reportNetworkState("linkSchedule", 0, "调度失败，版本太老，" + err+","+reason);
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("uid", UserUtilsLite.getUserId());
                            map.put("errorCode", String.valueOf(err));
                            map.put("errorMsg", reason);
                            ReportManager.reportEvent("link_getsn_error", map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WarningReportService.INSTANCE.reportLiveSnFailure(UserUtilsLite.getUserId(), err, reason);
                    LogManagerLite.getInstance().logError(TAG +", 调度失败！您的版本太老旧，请更新到最新版本。 reason: " + reason);
                } else {
                    LivingLog.error(TAG, "ian, schedule failed! reason: " + reason);
                    LogManagerLite.getInstance().logError(TAG + ", 调度失败！ reason: " + reason);
                    if (handler != null) {
                        handler.sendEmptyMessage(12);
                    }
                    try {
                        if (ProomStateGetter.getInstance().isOnStage()){
                            ProomBugReportManager.Companion.reportNetworkState("linkSchedule", 0, "调度失败，" + err+","+reason);
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("uid", UserUtilsLite.getUserId());
                            map.put("errorCode", String.valueOf(err));
                            map.put("errorMsg", reason);
                            ReportManager.reportEvent("link_getsn_error", map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WarningReportService.INSTANCE.reportLiveSnFailure(UserUtilsLite.getUserId(), err, reason);
                }
            }

        });
        hostInPrepare.prepare();
    }

    /**
     * Publish event 5 is reported as a failure and sends 12; other events are only logged.
     */
    public void initSessionNormal(final Context context, boolean hardEncode, boolean isAudioOn, boolean useH265, int resolution) {
        try {
            QHVCNotify.notifyGpsZoneInfo(Location.getProvince(), Location.getCity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        liveKit = createLiveKitAdvanced(context, hardEncode, isAudioOn, useH265, resolution);
        liveKit.setStateCallback(new QHVCRecorderCallBack() {
            @Override
            public void onState(int handler, int pubEvent, int extra, String info) {
                LivingLog.verbose(TAG, "recorderState-------pubEvent:" + pubEvent);
                if (pubEvent == 5) {
                    if (CreateRecorderSession.this.handler != null) {
                        CreateRecorderSession.this.handler.sendEmptyMessage(12);
                    }
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", UserUtilsLite.getUserId());
                        map.put("errorCode", String.valueOf(pubEvent));
                        map.put("errorMsg", info);
                        ReportManager.reportEvent("live_getsn_error", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WarningReportService.INSTANCE.reportLiveSnFailure(UserUtilsLite.getUserId(), pubEvent, info);
                }
            }

            @Override
            public void onEncodedMessage(int handler, int type, ByteBuffer byteData, int offset, long timeStamp) {

            }

        });
        LogManagerLite.getInstance().logMessage(TAG, "scheduleCallback , initSessionNoraml ");
        liveKit.setUseSchedule(getSign(), new QHVCScheduleCallBack() {
            @Override
            public void scheduleCallback(int errCode, int protocol, String sn, String streamUrl, String rtmpAddr) {
                LogManagerLite.getInstance().logMessage(TAG, "scheduleCallback , initSessionNoraml sessionId : " + errCode + " proto : " + protocol + " sn : " + sn + " rtmpAddr: " + rtmpAddr);
                // Returns before any field is written, so the earlier sn, streamUrl and rtmpAddr
                // stay in place.
                if (TextUtils.isEmpty(sn)) {
                    if (CreateRecorderSession.this.handler != null) {
                        CreateRecorderSession.this.handler.sendEmptyMessage(12);
                    }
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", UserUtilsLite.getUserId());
                        map.put("errorCode", String.valueOf(0));
                        map.put("errorMsg", "sn is empty2");
                        ReportManager.reportEvent("live_getsn_error", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WarningReportService.INSTANCE.reportLiveSnFailure(UserUtilsLite.getUserId(), 0, "sn is empty2");
                    return;
                }
                // A setSn failure is only logged; the fields are still stored and 11 is still
                // sent.
                try {
                    if (liveKit != null)
                        liveKit.setSn(sn);
                } catch (Exception e) {
                    Log.e(TAG, "scheduleCallback ", e);
                }
                CreateRecorderSession.this.sn = sn;
                CreateRecorderSession.this.streamUrl = streamUrl;
                CreateRecorderSession.this.rtmpAddr = rtmpAddr;
                if (CreateRecorderSession.this.handler != null) {
                    CreateRecorderSession.this.handler.sendEmptyMessage(11);
                }
            }
        });
        // The codec name follows the same useH265 flag that chose the video format.
        liveKit.startSchedule(useH265 ? "h265" : "h264");
    }

    /**
     * Safe to call repeatedly; the field is null after release.
     */
    public void releaseLiveKit() {
        if (liveKit != null) {
            liveKit.release();
            liveKit = null;
        }
    }

    /**
     * Stops stats for the current config's sid only; it does nothing before any link init.
     */
    public void stopUserStats() {
        if (config != null) {
            Stats.userStop(config.getSid());
        }
    }

}
