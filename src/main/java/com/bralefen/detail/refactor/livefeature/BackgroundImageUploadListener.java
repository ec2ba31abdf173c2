/*
 * Receives the result of uploading a single background image and passes its first URL to
 * modifyProomBackgroundImage, which sends the background change with no video. Upload failures
 * toast the message, or fallbackMessage when it is empty.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.ToastUtils;

class BackgroundImageUploadListener implements UploadS3Manager.UploadS3Listener {
    final ProomDataChangeListener parent;
    final String fallbackMessage;

    BackgroundImageUploadListener(ProomDataChangeListener proomDataChangeListener, String fallbackMessage) {
        this.parent = proomDataChangeListener;
        this.fallbackMessage = fallbackMessage;
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onFailed(int code, int errno, String msg, String extra) {
        String s;
        if (TextUtils.isEmpty(msg)) {
            s = fallbackMessage;
        } else {
            s = msg;
        }
        ToastUtils.showToast(AppEnvLite.getContext(), s);
    }

    @Override
    public void onSuccess(UploadS3Manager.UploadS3Task task) {
        // Returns silently, before looking at the task, when the room bean is gone.
        if (parent.owner.proomBean == null) {
            return;
        }
        // A null task, a null URL list or an empty first URL gives the fallback toast and sends
        // nothing.
        if (task == null || task.getUrls() == null || TextUtils.isEmpty((CharSequence) task.getUrls().get(0))) {
            ToastUtils.showToast(AppEnvLite.getContext(), fallbackMessage);
        } else {
            parent.modifyProomBackgroundImage(parent.owner.proomBean.prid, task.getUrls().get(0));
        }
    }
}
