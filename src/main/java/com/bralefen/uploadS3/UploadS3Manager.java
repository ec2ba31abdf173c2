package com.bralefen.uploadS3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file (a picture, a video, a recording, a log) to the app's file storage on its
 * server, as one multipart post, and hands back the stored file's URL. The listener is called on
 * the main thread.
 */
public class UploadS3Manager {

    /** The storage endpoint on the app's server. */
    public static final String UPLOAD_URL = HttpConstant.SCHEME + HttpConstant.HOST + "/Upload/file";

    /** onFailed's code when the request did not reach the server or got no answer it could read. */
    public static final int ERROR_NETWORK = -1;
    /** onFailed's code when the file is missing or empty. */
    public static final int ERROR_FILE = -2;
    /** onFailed's code when the server answered with an errno. */
    public static final int ERROR_SERVER = -3;

    public interface UploadS3Listener {
        void onProgress(long current, long total);

        /** code: one of the ERROR_ values; errno: the server's errno (0 without one); extra: the file's path. */
        void onFailed(int code, int errno, String msg, String extra);

        void onSuccess(UploadS3Task task);
    }

    /** One upload: the file, its kind ("image", "video" or "file") and, once stored, its URLs. */
    public static class UploadS3Task {
        private final File file;
        private final String type;
        private final List<String> urls = new ArrayList<>();

        UploadS3Task(File file, String type) {
            this.file = file;
            this.type = type;
        }

        public File getFile() {
            return file;
        }

        public String getType() {
            return type;
        }

        public List<String> getUrls() {
            return urls;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void upload(File file, UploadS3Listener listener) {
        uploadFile(file, listener);
    }

    public void uploadFile(File file, UploadS3Listener listener) {
        upload(file, "file", listener);
    }

    public void uploadImage(File file, UploadS3Listener listener) {
        upload(file, "image", listener);
    }

    public void uploadVideo(File file, UploadS3Listener listener) {
        upload(file, "video", listener);
    }

    private void upload(final File file, String type, final UploadS3Listener listener) {
        final UploadS3Task task = new UploadS3Task(file, type);
        final String path = file == null ? "" : file.getAbsolutePath();
        if (file == null || !file.isFile() || file.length() == 0) {
            failed(listener, ERROR_FILE, 0, "文件不存在", path);
            return;
        }
        final long total = file.length();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .addHeader("Cookie", "token=" + UserUtilsLite.getToken())
                .post(body)
                .build();
        HttpClientNative.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener, ERROR_NETWORK, 0, "上传失败", path);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful() || TextUtils.isEmpty(text)) {
                        failed(listener, ERROR_NETWORK, response.code(), "上传失败", path);
                        return;
                    }
                    JSONObject json = new JSONObject(text);
                    int errno = json.optInt("errno");
                    JSONObject data = json.optJSONObject("data");
                    String url = data == null ? "" : data.optString("url");
                    if (errno != 0 || TextUtils.isEmpty(url)) {
                        failed(listener, ERROR_SERVER, errno, json.optString("errmsg", "上传失败"), path);
                        return;
                    }
                    task.urls.add(url);
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onProgress(total, total);
                            listener.onSuccess(task);
                        }
                    });
                } catch (Exception e) {
                    failed(listener, ERROR_NETWORK, 0, "上传失败", path);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failed(final UploadS3Listener listener, final int code, final int errno, final String msg,
                        final String extra) {
        if (listener != null) {
            mainHandler.post(() -> listener.onFailed(code, errno, msg, extra));
        }
    }
}
