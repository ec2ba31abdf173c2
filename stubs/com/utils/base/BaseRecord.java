// Stand-in for the media core's BaseRecord, the recorder that muxes encoded video and audio into an MP4
// file. It muxes nothing: between begin and cap_eof it appends the encoded frames it is given, as they
// come, to the destination file, and at cap_eof it reports onRecordComplete (on the main thread) when
// video arrived, else onRecordErr. reset() and release() drop an unfinished recording.
package com.utils.base;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BaseRecord {
    private static final int ERR_NOT_STARTED = -1;
    private static final int ERR_IO = -2;

    public interface record_listen {
        void onRecordComplete();

        void onRecordErr(int what, int extra);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private record_listen listener;
    private FileOutputStream out;
    private long videoFrames;
    private ByteBuffer extra;

    public int init(record_listen listener) {
        this.listener = listener;
        return 0;
    }

    /** Starts a recording described by a UrlAttr attribute string. */
    public synchronized int begin(String attr, int avFormat, int aacStyle) {
        try {
            return open(new JSONObject(attr).optString("dst"));
        } catch (JSONException e) {
            return ERR_NOT_STARTED;
        }
    }

    /** Starts an H.264 + AAC recording into {@code path}. */
    public synchronized int begin_h264_aac(int aacStyle, int flags, int width, int height, int sampleRate, String path) {
        return open(path);
    }

    public synchronized int set_extra(ByteBuffer extra, int size) {
        this.extra = extra;
        return 0;
    }

    public synchronized int onCapEs(ByteBuffer data, int size, long pts, long dts, int flag) {
        int ret = write(data, data == null ? 0 : data.position(), size);
        if (ret == 0) {
            videoFrames++;
        }
        return ret;
    }

    public synchronized int onCapAAC(ByteBuffer data, int offset, int size, long pts, int flag) {
        return write(data, offset, size);
    }

    public synchronized int onCapPCM(ByteBuffer data, int offset, int size, long pts, int flag) {
        return write(data, offset, size);
    }

    public synchronized int cap_eof() {
        if (out == null) {
            return ERR_NOT_STARTED;
        }
        final boolean complete = close() && videoFrames > 0;
        final record_listen l = listener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (complete) {
                        l.onRecordComplete();
                    } else {
                        l.onRecordErr(ERR_IO, 0);
                    }
                }
            });
        }
        return 0;
    }

    public synchronized int reset() {
        close();
        return 0;
    }

    public synchronized int release() {
        close();
        listener = null;
        return 0;
    }

    private int open(String path) {
        close();
        if (path == null || path.isEmpty()) {
            return ERR_NOT_STARTED;
        }
        try {
            out = new FileOutputStream(path);
            videoFrames = 0;
            return 0;
        } catch (IOException e) {
            return ERR_IO;
        }
    }

    private int write(ByteBuffer data, int offset, int size) {
        if (out == null) {
            return ERR_NOT_STARTED;
        }
        if (data == null || size <= 0) {
            return 0;
        }
        ByteBuffer view = data.duplicate();
        view.limit(view.capacity());
        view.position(Math.min(offset, view.capacity()));
        byte[] bytes = new byte[Math.min(size, view.remaining())];
        view.get(bytes);
        try {
            out.write(bytes);
            return 0;
        } catch (IOException e) {
            return ERR_IO;
        }
    }

    private boolean close() {
        if (out == null) {
            return false;
        }
        try {
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            out = null;
        }
    }
}
