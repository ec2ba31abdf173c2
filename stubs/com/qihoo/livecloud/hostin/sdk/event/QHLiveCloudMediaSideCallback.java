// Stand-in for the host-in SDK's QHLiveCloudMediaSideCallback: side info (SEI) another user sent in the channel.
package com.qihoo.livecloud.hostin.sdk.event;

public interface QHLiveCloudMediaSideCallback {
    void onRecvMediaSideInfo(String uid, byte[] message, long length);
}
