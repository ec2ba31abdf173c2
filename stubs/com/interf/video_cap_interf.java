// Stand-in for the media core's video_cap_interf: receives encoded video (elementary stream) from an encoder.
package com.interf;

import java.nio.ByteBuffer;

public interface video_cap_interf {
    int onCapEs(ByteBuffer data, int size, long pts, long dts, int flag);

    int onErr(int error);

    int onEof();

    int onFlag(int flag);
}
