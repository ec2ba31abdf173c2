/*
 * Receives the image half of the paired video-plus-image background upload started by
 * updatePRoomVideoBackground. It records its URL in parent.pendingImageUrl and, if the video URL
 * is already there, sends both through modifyProomBackground. Every outcome, failure included,
 * counts once through onUploadFinished.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.ToastUtils;

class PendingImageUploadListener implements UploadS3Manager.UploadS3Listener {
    final ProomDataChangeListener parent;
    final String fallbackMessage;

    PendingImageUploadListener(ProomDataChangeListener proomDataChangeListener, String fallbackMessage) {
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
        parent.onUploadFinished();
    }

    @Override
    public void onSuccess(UploadS3Manager.UploadS3Task task) {
        if (task == null || task.getUrls() == null || TextUtils.isEmpty((CharSequence) task.getUrls().get(0))) {
            ToastUtils.showToast(AppEnvLite.getContext(), fallbackMessage);
            parent.onUploadFinished();
            return;
        }
        // Whichever upload finishes second finds the other URL set and sends the request. For
        // example, if the video finishes first it sees pendingImageUrl still null, so only this
        // image callback sends.
        parent.pendingImageUrl = task.getUrls().get(0);
        if (!TextUtils.isEmpty(parent.pendingVideoUrl) && parent.owner.proomBean != null) {
            parent.modifyProomBackground(parent.owner.proomBean.prid, parent.pendingImageUrl, parent.pendingVideoUrl);
        }
        parent.onUploadFinished();
    }
}
