package com.zalnenix;

/**
 * Told what the face effect graph found in a frame: the kind of result (2 and 3: a face), the
 * frame's time in microseconds and the graph's output packet.
 */
public interface MPDetectListener {
    void onFaceEffect(int type, long timestamp, byte[] data);
}
