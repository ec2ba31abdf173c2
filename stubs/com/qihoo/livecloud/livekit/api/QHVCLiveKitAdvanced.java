// Stand-in for the video cloud live kit's QHVCLiveKitAdvanced, the stream pusher, a device: it captures,
// encodes and sends nothing. It keeps its settings and answers the schedule its caller waits for: after
// setUseSchedule, startSchedule reports (on the main thread) a stream name made from the channel and the
// sign, with the push address on this machine. No schedule server is asked.
package com.qihoo.livecloud.livekit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.livecloud.tools.MD5;

public class QHVCLiveKitAdvanced {
    private static final int PROTOCOL_RTMP = 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channelId;
    private String sn;
    private String sign;
    private String scheduleUrl;
    private int encodeMethod;
    private int hardEncodeWidth;
    private int hardEncodeHeight;
    private int hardEncodeSize;
    private boolean enableAudio;
    private int bitrate;
    private int autoAdjustState;
    private QHVCMediaSettings mediaSettings;
    private QHVCPublishSettings publishSettings;
    private QHVCRecorderCallBack stateCallback;
    private QHVCScheduleCallBack scheduleCallBack;
    private boolean released;

    private QHVCLiveKitAdvanced(Context context) {
        this.context = context;
    }

    public static QHVCLiveKitAdvanced getInstance(Context context) {
        return new QHVCLiveKitAdvanced(context);
    }

    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setEncodeMethod(int method) { this.encodeMethod = method; }
    public void setHardEncodeSize(int width, int height) { hardEncodeWidth = width; hardEncodeHeight = height; }
    public void setHardEncodeSize(int size) { hardEncodeSize = size; }
    public void setEnableAudio(boolean enable) { enableAudio = enable; }
    public void setMediaSettings(QHVCMediaSettings settings) { mediaSettings = settings; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public void setAutoAdjustState(int state) { autoAdjustState = state; }
    public void setPublishSettings(QHVCPublishSettings settings) { publishSettings = settings; }
    public void setTestScheduleUrl(String url) { scheduleUrl = url; }
    public void setStateCallback(QHVCRecorderCallBack callback) { stateCallback = callback; }
    public void setSn(String sn) { this.sn = sn; }

    public void setUseSchedule(String sign, QHVCScheduleCallBack callBack) {
        this.sign = sign;
        this.scheduleCallBack = callBack;
    }

    public void startSchedule(final String codec) {
        final QHVCScheduleCallBack cb = scheduleCallBack;
        if (cb == null) {
            return;
        }
        final String channel = TextUtils.isEmpty(channelId) ? "live" : channelId;
        final String stream = "sn_" + MD5.encryptMD5(channel + "|" + sign + "|" + codec + "|" + System.nanoTime()).substring(0, 16);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    cb.scheduleCallback(0, PROTOCOL_RTMP, stream, "rtmp://localhost/" + channel + "/" + stream, "localhost");
                }
            }
        });
    }

    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        stateCallback = null;
        scheduleCallBack = null;
    }
}
