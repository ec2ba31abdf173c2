package com.bralefen.main.prepare;

import android.text.TextUtils;

import com.bralefen.uploadS3.UploadS3Manager;

import java.io.File;

/**
 * Uploads the cover chosen for a live (UploadS3Manager, as an image) and puts its address on the
 * PreparePhotoBean. getInstance() is the one instance; upload(bean, callback) starts the upload.
 */
public class PreparePhotoUploadManager {

    /** onUploadSuccess(): the cover is uploaded; onUploadFailed(): the upload failed. Both on the main thread. */
    public interface UploadStateCallBack {
        void onUploadSuccess();

        void onUploadFailed();
    }

    private static final PreparePhotoUploadManager INSTANCE = new PreparePhotoUploadManager();

    private final UploadS3Manager uploadManager = new UploadS3Manager();

    public static PreparePhotoUploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads bean's picture; on success bean gets the address. A bean without a picture fails at
     * once. An answer for a picture the bean no longer holds is dropped.
     */
    public void upload(final PreparePhotoBean bean, final UploadStateCallBack callback) {
        final String path = bean.getSourcePath();
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onUploadFailed();
            }
            return;
        }
        bean.setUploading(true);
        uploadManager.uploadImage(new File(path), new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onProgress(long current, long total) {
            }

            @Override
            public void onFailed(int code, int errno, String msg, String extra) {
                if (!TextUtils.equals(path, bean.getSourcePath())) {
                    return;
                }
                bean.setUploading(false);
                if (callback != null) {
                    callback.onUploadFailed();
                }
            }

            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                if (!TextUtils.equals(path, bean.getSourcePath())) {
                    return;
                }
                bean.setHttpUrl(task.getUrls().isEmpty() ? null : task.getUrls().get(0));
                bean.setUploading(false);
                if (callback != null) {
                    if (bean.isReady()) {
                        callback.onUploadSuccess();
                    } else {
                        callback.onUploadFailed();
                    }
                }
            }
        });
    }
}
