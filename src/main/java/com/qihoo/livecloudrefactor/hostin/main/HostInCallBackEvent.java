package com.qihoo.livecloudrefactor.hostin.main;

import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;

import org.jetbrains.annotations.Nullable;

public interface HostInCallBackEvent {
    /**
     * 错误回调函数
     *
     * @param err 错误的 ID
     * @param code 错误代码
     */
    void onError(int err, int code);

    /**
     * 加入频道成功回调函数
     * @param channel   频道名
     * @param uid       用户ID
     * @param elapsed   加入频道耗时， 单位为毫秒
     */
    void onJoinChannelSuccess(String channel, String uid, int elapsed);

    /**
     * 周期性回调音量信息。
     *
     * @param speakers 各用户的音量信息
     * @param totalVolume 总音量
     */
    void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    /**
     * 用户离线回调 表示对方用户已离开该频道
     *
     * @param uid 离线用户的 ID
     * @param reason 离线用户离开原因
     */
    void onUserOffline(@Nullable String uid, int reason);

    /**
     * sdk和server端失去连接时回调
     *
     * @param errCode sdk状态码
     */
    void onConnectionLost(int errCode);

    /**
     * 首帧渲染回调，表示第一帧视频画面已经在视频视图上渲染出来了
     * @param uid     用户ID
     * @param width   视频画面的宽
     * @param height  视频画面的高
     * @param elapsed 该回调函数到用户加入频道的延时时间，单位毫秒
     */
    void onFirstRemoteVideoFrame(@Nullable final String uid, final int width, final int height, final int elapsed);

    /**
     * 本地视频统计信息回调
     * @param stats 本地视频统计信息
     */
    void onLocalVideoStats(QHLiveCloudEngineEventHandler.LocalVideoStats stats);

    /**
     * 远端视频统计信息回调
     * @param stats 远端视频统计信息
     */
    void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats);

    /**
     * 实时上下行网络质量回调
     * @param uid 通信对端用户的 ID
     * @param txQuality 上行网络质量
     * @param rxQuality 下行网络质量
     */
    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    /**
     * 视频呈现尺寸发生变更时回调
     * @param uid 用户ID
     * @param width 视频宽度
     * @param height 视频高度
     * @param rotation 视频旋转角度
     */
    void onVideoSizeChanged(String uid, int width, int height, int rotation);

    /**
     * 用户角色发生改变时回调
     * @param oldRole 旧用户角色
     * @param newRole 新用户角色
     */
    void onClientRoleChanged(int oldRole, int newRole);

    /**
     * 用户当前频道统计信息回调
     * @param stats 频道统计信息
     */
    void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats);

    /**
     * 本地用户离开频道回调
     * @param stats 频道统计信息
     */
    void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats stats);

}
