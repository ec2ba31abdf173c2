package com.bralefen.imchat.dealing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.api.MsgManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.uploadS3.UploadS3Manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Voice messages of private chats: downloads a received clip into its file and tells the one
 * listener (the open chat's list) on the main thread.
 */
public class AudioMsgDealing {
    private static final AudioMsgDealing INSTANCE = new AudioMsgDealing();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioLoadListener listener;

    public static AudioMsgDealing getInstance() {
        return INSTANCE;
    }

    public void setAudioLoadListener(AudioLoadListener listener) {
        this.listener = listener;
    }

    /** msgId is the message's row; audioId the clip's id the listener is told. */
    public void downloadAudio(long msgId, final String audioId, final String url, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            report(false, audioId, path);
            return;
        }
        new Thread(() -> {
            boolean ok = false;
            File file = new File(path);
            File part = new File(path + ".part");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    ok = part.renameTo(file);
                }
            } catch (Exception e) {
                ok = false;
            }
            report(ok, audioId, path);
        }, "im-audio").start();
    }

    /**
     * The user's recorded clip (path, length in seconds) to uid: stored at once as a voice message
     * (type 2) on the recorded file, not yet sent (status 0); then the clip is uploaded and the
     * message points at the server's copy and is sent, or is marked failed (status 2) when the upload fails.
     */
    public void sendAudioMessage(final String path, long seconds, String uid) {
        final MessageBean bean = ImApi.getInstance().createLocalMessage("", uid, "", 2, path, String.valueOf(seconds));
        MsgManager.getInstance().addMessage(bean);
        new UploadS3Manager().uploadFile(new File(path), new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFailed(int code, int errno, String msg, String extra) {
                bean.setStatus(2);
                ImApi.getInstance().updateMessageFields(bean, "status");
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                if (!task.getUrls().isEmpty()) {
                    bean.setUrl1(task.getUrls().get(0));
                    ImApi.getInstance().updateMessageFields(bean, "url1");
                }
                ImApi.getInstance().sendMessage(bean);
            }
        });
    }

    private void report(final boolean success, final String audioId, final String path) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLoadResult(success, success ? 100 : 0, audioId, path);
            }
        });
    }
}
