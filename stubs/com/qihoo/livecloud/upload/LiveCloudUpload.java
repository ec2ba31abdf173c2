// Stand-in for the video cloud SDK's LiveCloudUpload: the real one uploads the app's log files to the
// video cloud's log server. No such server can be had, so every upload fails, on a worker thread,
// with that reason.
package com.qihoo.livecloud.upload;

import android.content.Context;

import com.qihoo.livecloud.upload.utils.UploadError;

public class LiveCloudUpload {
    public static void uploadLog(Context context, final LiveCloudUploadConfig config, final OnUploadListener listener) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(new UploadError(-1, "no log server for " + config));
            }
        }, "LiveCloudUpload").start();
    }
}
