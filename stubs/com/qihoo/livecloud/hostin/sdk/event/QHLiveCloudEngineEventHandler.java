// Stand-in for the host-in (link-mic) SDK's QHLiveCloudEngineEventHandler: the events a link-mic engine
// reports, with empty defaults, and the statistics objects they carry.
package com.qihoo.livecloud.hostin.sdk.event;

import android.graphics.Rect;

import io.agora.rtc.models.UserInfo;

/**
 * Every event method has an empty body, so a subclass overrides only the events it handles. In
 * this stub RemoteVideoStats, RemoteAudioStats and LocalAudioStats carry no fields, and only
 * RtcStats and LocalVideoStats hold values, which their toString prints.
 */
public abstract class QHLiveCloudEngineEventHandler {

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    public static class RtcStats {
        public int totalDuration;
        public int users;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", users=" + users + "}";
        }
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
        public int encodedBitrate;
        public int encodedFrameWidth;
        public int encodedFrameHeight;

        @Override
        public String toString() {
            return "LocalVideoStats{sentBitrate=" + sentBitrate + ", sentFrameRate=" + sentFrameRate
                    + ", encodedBitrate=" + encodedBitrate + ", size=" + encodedFrameWidth + "x" + encodedFrameHeight + "}";
        }
    }

    public static class RemoteVideoStats {
    }

    public static class RemoteAudioStats {
    }

    public static class LocalAudioStats {
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) { }
    public void onLeaveChannel(RtcStats stats) { }
    public void onClientRoleChanged(int oldRole, int newRole) { }
    public void onUserJoined(String uid, int elapsed) { }
    public void onUserOffline(String uid, int reason) { }
    public void onError(int err, int errCode) { }
    public void onWarning(int warn) { }
    public void onVideoSizeChanged(String uid, int width, int height, int rotation) { }
    public void onUserInfoUpdated(int uid, UserInfo userInfo) { }
    public void onLocalUserRegistered(int uid, String userAccount) { }
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) { }
    public void onRtmpStreamingEvent(String url, int error) { }
    public void onFirstRemoteVideoDecoded(String uid, int width, int height, int elapsed) { }
    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) { }
    public void onConnectionLost(int errCode) { }
    public void onRequestToken() { }
    public void onTokenPrivilegeWillExpire(String token) { }
    public void onConnectionStateChanged(int state, int reason) { }
    public void onNetworkTypeChanged(int type) { }
    public void onConnectionInterrupted() { }
    public void onChannelMediaRelayEvent(int code) { }
    public void onChannelMediaRelayStateChanged(int state, int code) { }
    public void onLocalVideoStateChanged(int state, int errCode) { }
    public void onLocalVideoStats(LocalVideoStats stats) { }
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) { }
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) { }
    public void onAudioEffectFinished(int soundId) { }
    public void onActiveSpeaker(int uid) { }
    public void onAudioMixingStateChanged(int state, int reason) { }
    public void onLocalAudioStats(LocalAudioStats stats) { }
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) { }
    public void onUserEnableLocalVideo(int uid, boolean enabled) { }
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) { }
    public void onAudioPublishStateChanged(String channel, int oldState, int newState, int elapsed) { }
    public void onAudioSubscribeStateChanged(String channel, int uid, int oldState, int newState, int elapsed) { }
    public void onVideoPublishStateChanged(String channel, int oldState, int newState, int elapsed) { }
    public void onVideoSubscribeStateChanged(String channel, int uid, int oldState, int newState, int elapsed) { }
    public void onFirstLocalVideoFramePublished(int elapsed) { }
    public void onFirstLocalAudioFramePublished(int elapsed) { }
    public void onRemoteAudioStats(RemoteAudioStats stats) { }
    public void onLocalAudioStateChanged(int state, int error) { }
    public void onAudioRouteChanged(int routing) { }
    public void onRtcStats(RtcStats stats) { }
    public void onRemoteVideoStats(RemoteVideoStats stats) { }
    public void onStreamMessage(int uid, int streamId, byte[] data) { }
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) { }
    public void onCameraFocusAreaChanged(Rect rect) { }
    public void onCameraExposureAreaChanged(Rect rect) { }
    public void onMediaEngineStartCallSuccess() { }
    public void onMediaEngineLoadSuccess() { }
}
