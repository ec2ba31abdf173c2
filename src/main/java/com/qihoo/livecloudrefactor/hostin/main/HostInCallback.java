/*
 * Receives every engine event in one process-wide instance and fans selected ones out to the
 * HostInCallBackEvent listeners registered through addCallBack. Each forwarded event is delivered
 * to the listeners in registration order directly in the handler, except onFirstRemoteVideoFrame,
 * which hands delivery to ThreadUtils.post. Channel join, leave, user join and user offline events
 * also keep HostInConstant.linkUidSet in step. Some streaming, connection and volume events send
 * reports. Events the listener interface has no method for are never forwarded.
 */
package com.qihoo.livecloudrefactor.hostin.main;

import android.graphics.Rect;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.manager.BugReportControlManager;
import com.bralefen.manager.ProomBugReportManager;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.tools.Logger;

import io.agora.rtc.models.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连麦 SDK 事件回调分发类，单例
 */
public class HostInCallback extends QHLiveCloudEngineEventHandler {

    /**
     * Copy-on-write list: each loop below walks a snapshot, so a listener may add or remove
     * listeners while being notified without a ConcurrentModificationException, and such changes
     * apply from the next loop on.
     */
    private List<HostInCallBackEvent> allCallBack = new CopyOnWriteArrayList<HostInCallBackEvent>();

    /**
     * Holder idiom: the instance is created when HostInCallbackHolder is first loaded, which the
     * JVM does once and thread-safely on the first getInstance call.
     */
    public static HostInCallback getInstance() {
        return HostInCallbackHolder.instance;
    }

    private static class HostInCallbackHolder {
        private static HostInCallback instance = new HostInCallback();
    }

   
    @Override
    public void onVideoSizeChanged(String uid, int width, int height, int rotation) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onVideoSizeChanged() uid:" + uid + ",width:" + width + ",height:" + height+",rotation:"+rotation);
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onVideoSizeChanged(uid, width, height, rotation);
        }
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
        if (null != userInfo) {
            LogManagerLite.getInstance().logMessage("link_sdk", "onUserInfoUpdated() uid = " + uid + ",userAccount = " + userInfo.userAccount);
        } else {
            LogManagerLite.getInstance().logMessage("link_sdk", "onUserInfoUpdated() uid = " + uid);
        }
    }


    @Override
    public void onLocalUserRegistered(int uid, String userAccount) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onLocalUserRegistered() uid = " + uid + ",userAccount =" + userAccount);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        // The superclass handler runs before the logging and the listener dispatch.
        super.onClientRoleChanged(oldRole, newRole);
        LogManagerLite.getInstance().logMessage("link_sdk", "onClientRoleChanged() oldRole:" + oldRole + " - newRole:" + newRole);
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onClientRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onError(int err, int errCode) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onError(), err: " + err + " code=" + errCode);
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onError(err, errCode);
        }
    }

    @Override
    public void onWarning(int warn) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onWarning() warn: " + warn);
    }

    //连麦开始：自己
    @Override
    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onJoinChannelSuccess():" + channel + "," + uid + "," + elapsed + "," + elapsed);
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onJoinChannelSuccess(channel, uid, elapsed);
        }
        LogManagerLite.getInstance().logMessage("link_sdk", "onJoinChannelSuccess() = " + uid);
        // The own uid is added only after every listener has run, so during their callbacks
        // linkUidSet does not yet include this add.
        HostInConstant.linkUidSet.add(uid);
    }

    /**
     * 本地用户离开频道
     *
     * @param stats 媒体引擎在 SDK 中的统计和质量信息
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onLeaveChannel() RtcStats: " + stats.toString());
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onLeaveChannel(stats);
        }
        // Cleared after the listeners ran, so they still see the call's members; afterwards the
        // set is empty of own and remote uids alike.
        HostInConstant.linkUidSet.clear();
    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        // The superclass handler runs first; the reporting below depends only on state.
        super.onRtmpStreamingStateChanged(url, state, errCode);
        LogManagerLite.getInstance().logMessage("link_sdk", "onRtmpStreamingStateChanged() url:" + url + " state:" + state + " errCode:" + errCode);
        // Only state 4 triggers the reports; every other state is just logged.
        if (state == 4) {
            // A failure while building or sending this event is caught and printed, so the warning
            // report below still runs.
            try {
                HashMap<String, String> mp = new HashMap<>();
                mp.put("uid", UserUtilsLite.getUserId());
                mp.put("", url);
                mp.put("state", String.valueOf(state));
                mp.put("errorCode", String.valueOf(errCode));
                ReportManager.reportEvent("link_turn_publish_error", mp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String stream_id = url;
            // The stream URL is passed as the stream id, together with the SDK error code.
            WarningReportService.INSTANCE.reportLiveUploadFailure(stream_id, errCode);
        }

    }

    /**
     * Logged only: HostInCallBackEvent has no method for this event, so listeners never see it.
     */
    @Override
    public void onRtmpStreamingEvent(String url, int error) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onRtmpStreamingEvent() url = " + url + ",error = " + error);
    }

    //对端首帧视频已解码
    @Override
    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) {
        LogManagerLite.getInstance().logMessage("link_sdk",
                "onFirstRemoteVideoDecoded(), uid: " + uid + "," + width + "," + height + "," + elapsed);
    }

    //对端有了图像
    @Override
    public void onFirstRemoteVideoFrame(final String uid, final int width, final int height, final int elapsed) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onFirstRemoteVideoFrame(), uid: " + uid + "," + width + "," + height + "," + elapsed);
        // Delivery is wrapped in a Runnable and handed to ThreadUtils.post instead of being looped
        // over here, so listeners run when and where ThreadUtils runs it; the final parameters let
        // the Runnable capture them.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                for (HostInCallBackEvent callBack : allCallBack) {
                    callBack.onFirstRemoteVideoFrame(uid, width, height, elapsed);
                }
            }
        });
    }

    //对端用户离开
    @Override
    public void onUserOffline(String uid, int reason) {
        // This event is logged through Logger before dispatch and again through LogManagerLite
        // after it.
        Logger.d("link_sdk", "onUserOffline(), uid: " + uid + ",reason: " + reason);
        // One try covers the whole loop: a listener that throws stops delivery to the listeners
        // after it, but the exception is swallowed, so the uid is still removed below.
        try {
            for (HostInCallBackEvent callBack : allCallBack) {
                callBack.onUserOffline(uid, reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManagerLite.getInstance().logMessage("link_sdk", "onUserOffline() uid=" + uid + ",reason=" + reason);
        // Removal runs after dispatch, so listeners still find the leaving uid in linkUidSet while
        // they are notified.
        HostInConstant.linkUidSet.remove(uid);
    }

    //对端用户进房
    @Override
    public void onUserJoined(String uid, int elapsed) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onUserJoined() uid=" + uid + ",elapsed=" + elapsed);
        // The uid is added even when empty; only the report below skips empty uids.
        HostInConstant.linkUidSet.add(uid);
        if (!TextUtils.isEmpty(uid)) {
            // Any exception from the report is caught and printed, so it does not escape this
            // callback.
            try {
                ProomBugReportManager.Companion.reportUserError(uid, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionLost(int errCode) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onConnectionLost(): errCode: " + errCode);
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onConnectionLost(errCode);
        }
    }

    @Override
    public void onRequestToken() {
        LogManagerLite.getInstance().logMessage("link_sdk", "onRequestToken()");
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        // token 属于凭据，不写入日志
        LogManagerLite.getInstance().logMessage("link_sdk", "onTokenPrivilegeWillExpire()");
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onConnectionStateChanged() state = " + state + ",reason =" + reason);
        // Every state change is reported with the current user id; if building or sending the
        // report fails, the error is printed and dropped.
        try {
            HashMap<String, String> mp = new HashMap<>();
            mp.put("uid", UserUtilsLite.getUserId());
            mp.put("state", String.valueOf(state));
            mp.put("reason", String.valueOf(reason));
            ReportManager.reportEvent("onConnectionStateChanged", mp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onNetworkTypeChanged() type = " + type);
    }

    @Override
    public void onConnectionInterrupted() {
        LogManagerLite.getInstance().logMessage("link_sdk", "onConnectionInterrupted()");
    }

    @Override
    public void onChannelMediaRelayEvent(int code) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onChannelMediaRelayEvent() code = " + code);
    }

    @Override
    public void onChannelMediaRelayStateChanged(int state, int code) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onChannelMediaRelayStateChanged() state = " + state + ",code =" + code);

    }

    @Override
    public void onLocalVideoStateChanged(int state, int errCode) {

    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        LivingLog.d("link_sdk", "onLocalVideoStats() :" + stats.toString());
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onLocalVideoStats(stats);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onRemoteVideoStateChanged() uid = " + uid + ",state = " + state + ",reason = " + reason + ",elapsed = " + elapsed);
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onRemoteAudioStateChanged() uid = " + uid + ",state = " + state + ",reason = " + reason + ",elapsed = " + elapsed);
    }

    @Override
    public void onAudioEffectFinished(int i) {

    }

    /**
     * 活跃说话者，
     */
    @Override
    public void onActiveSpeaker(int uid) {
        LogManagerLite.getInstance().logMessage("link_sdk", "onActiveSpeaker() uid = " + uid);
    }

    @Override
    public void onAudioMixingStateChanged(int state, int reason) {
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        // Forwarded without any logging, unlike the other forwarded events.
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onUserEnableLocalVideo(int i, boolean b) {
    }


    /**
     * 周期性回调音量信息。
     *
     * @param speakers        各用户的音量信息
     * @param totalVolume     总音量
     */
    @Override
    public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        // Listeners get speakers exactly as received, even null; the null and length checks below
        // guard only the reporting.
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onAudioVolumeIndication(speakers, totalVolume);
        }
        
        // The catch swallows any exception without printing it, so a failure in the stage check or
        // in a report leaves no trace and never reaches the caller.
        try {
            // 在台上且未关闭上报时，上报正在说话的用户
            if (ProomStateGetter.getInstance().isOnStage() && !BugReportControlManager.isReportClosed() && speakers != null && speakers.length > 0) {
                // Example: entries {a, volume 0}, {b, volume 12} and {empty uid, volume 5} report
                // only b; an entry is reported again on every indication in which its volume is
                // above 0.
                for (int i = 0; i < speakers.length; i++) {
                    String uid = speakers[i].uid;
                    int volume = speakers[i].volume;
                    if (volume > 0 && !TextUtils.isEmpty(uid)) {
                        ProomBugReportManager.Companion.reportUserError(uid, "");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAudioPublishStateChanged(String s, int i, int i1, int i2) {

    }

    @Override
    public void onAudioSubscribeStateChanged(String s, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onVideoPublishStateChanged(String s, int i, int i1, int i2) {

    }

    @Override
    public void onVideoSubscribeStateChanged(String s, int i, int i1, int i2, int i3) {

    }

    /**
     * 本地视频首帧发送回调。
     *
     * @param elapsed 耗时（ms）
     */
    @Override
    public void onFirstLocalVideoFramePublished(int elapsed) {
    }

    /**
     * 上报第一个本地音频帧
     *
     * @param elapsed 耗时（ms）
     */
    @Override
    public void onFirstLocalAudioFramePublished(int elapsed) {
    }


    /**
     * 远端音频统计信息回调
     * @param stats  RemoteAudioStats对象
     */
    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {

    }

    @Override
    public void onLocalAudioStateChanged(int i, int i1) {

    }

    /**
     * 音频路由回调
     */
    @Override
    public void onAudioRouteChanged(int routing) {
    }

    /**
     * 上报实时统计数据
     */
    @Override
    public void onRtcStats(RtcStats rtcStats) {
        LivingLog.d("link_log", "" + rtcStats.toString());
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onRtcStats(rtcStats);
        }
    }

    /**
     * 收到远端视频统计信息回调
     * stats 远端用户的视频统计信息
     */
    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        LivingLog.d("link_log", "onRemoteVideoStats() :" + stats.toString());
        for (HostInCallBackEvent callBack : allCallBack) {
            callBack.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onStreamMessage(int i, int i1, byte[] bytes) {

    }

    @Override
    public void onStreamMessageError(int i, int i1, int i2, int i3, int i4) {

    }


    @Override
    public void onCameraFocusAreaChanged(Rect rect) {

    }

    @Override
    public void onCameraExposureAreaChanged(Rect rect) {
    }

    @Override
    public void onMediaEngineStartCallSuccess() {
    }

    /**
     * 媒体引擎load成功回调
     */
    @Override
    public void onMediaEngineLoadSuccess() {

    }


    /**
     * Null and any listener already in the list (compared with equals) are ignored, so a listener
     * added twice is still notified once per event.
     */
    public void addCallBack(HostInCallBackEvent event) {
        LogManagerLite.getInstance().logMessage("link_sdk", "addCallBack():" + event);
        if (event != null && !allCallBack.contains(event)) {
            allCallBack.add(event);
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added leaves the list unchanged; a
     * loop already under way keeps its snapshot and still reaches the removed listener.
     */
    public void removeCallBack(HostInCallBackEvent event) {
        LogManagerLite.getInstance().logMessage("link_sdk", "removeCallBack():" + event);
        if (event != null) {
            allCallBack.remove(event);
        }
    }
}
