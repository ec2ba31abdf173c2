package com.lorriro.media;

import com.lorriro.base.LorriRoInfo;
import com.nativecore.utils.LogDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The recorder's muxer: takes the encoded video (flag 8 its codec config, 16 a frame, 48 a key
 * frame) and audio, in the order they come, and writes them to the destination of its muxer info.
 * At the end of the streams it closes the file and notifies completion (id 6); a write that fails
 * notifies an error (id 4).
 */
public class LorriRoMuxer extends LorriRoBase {
    private static final String TAG = "LorriRoMuxer";
    public static final int NOTIFY_ERROR = 4;
    public static final int NOTIFY_COMPLETE = 6;

    private FileOutputStream mOut;
    private long mFrames;

    @Override
    public int init() {
        int ret = super.init();
        if (ret < 0) {
            return ret;
        }
        LorriRoInfo.SLMuxerInfo info = m_mediaInfo.getMuxerInfo();
        String dst = info == null ? null : info.getDstUrl();
        if (dst == null || dst.isEmpty()) {
            return -1;
        }
        try {
            mOut = new FileOutputStream(dst);
        } catch (IOException e) {
            LogDebug.e(TAG, "init() error! " + e);
            return -1;
        }
        return 0;
    }

    public synchronized int setData(ByteBuffer buffer, int size, long pts, long dts, int flags) {
        if (mOut == null || buffer == null || size <= 0) {
            return -1;
        }
        byte[] bytes = new byte[Math.min(size, buffer.remaining())];
        buffer.duplicate().get(bytes);
        try {
            mOut.write(bytes);
            mFrames++;
            return 0;
        } catch (IOException e) {
            notify(NOTIFY_ERROR, -1, e.toString());
            return -1;
        }
    }

    public synchronized int setEOF() {
        if (mOut == null) {
            return -1;
        }
        boolean ok = close() && mFrames > 0;
        notify(ok ? NOTIFY_COMPLETE : NOTIFY_ERROR, ok ? 0 : -1, ok ? "complete" : "no data");
        return 0;
    }

    private boolean close() {
        try {
            mOut.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            mOut = null;
        }
    }

    @Override
    public synchronized int release() {
        if (mOut != null) {
            close();
        }
        return super.release();
    }
}
