// Stand-in for the video cloud live kit's QHVCRecorderCallBack: the pusher's state events and encoded output.
package com.qihoo.livecloud.livekit.api;

import java.nio.ByteBuffer;

public interface QHVCRecorderCallBack {
    void onState(int handle, int pubEvent, int extra, String info);

    void onEncodedMessage(int handle, int type, ByteBuffer data, int offset, long timestamp);
}
