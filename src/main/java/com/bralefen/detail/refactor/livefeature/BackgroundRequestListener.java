/*
 * Handles the reply to a background change posted by modifyProomBackground, on both the image-only
 * path and the image-plus-video path. On a non-null result it stores image and videoUrl in
 * owner.proomBean, updates the setting dialog and shows a success toast. Failures are logged with
 * errno and message, then toasted.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.detail.refactor.livefeature.proom.bean.CustomBackgroundResultBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

class BackgroundRequestListener implements ModelRequestListener<CustomBackgroundResultBean> {
    final ProomDataChangeListener parent;
    final String fallbackMessage;
    final String image;
    final String videoUrl;

    BackgroundRequestListener(ProomDataChangeListener proomDataChangeListener, String fallbackMessage, String image, String videoUrl) {
        this.parent = proomDataChangeListener;
        this.fallbackMessage = fallbackMessage;
        this.image = image;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onAsyncResponse(CustomBackgroundResultBean result) {
    }

    @Override
    public void onFailure(HttpError e, int errno, String msg, CustomBackgroundResultBean result) {
        LivingLog.log("LivePRoomNew", "---modifyProomBackground---" + "errno=" + errno + ",msg=" + msg);
        String s;
        if (TextUtils.isEmpty(msg)) {
            s = fallbackMessage;
        } else {
            s = msg;
        }
        ToastUtils.showToast(AppEnvLite.getContext(), s);
    }

    @Override
    public void onResponse(CustomBackgroundResultBean result) {
        // The reply is dropped without a toast when the room bean or the setting dialog has gone
        // away in the meantime.
        if (parent.owner.proomBean == null || parent.owner.settingDialog == null) {
            return;
        }
        // A null result without an HTTP error counts as a failure and shows fallbackMessage.
        if (result == null) {
            ToastUtils.showToast(AppEnvLite.getContext(), fallbackMessage);
            return;
        }
        // videoUrl is null on the image-only path, so that path also sets background_video to
        // null.
        parent.owner.proomBean.background = image;
        parent.owner.proomBean.background_video = videoUrl;
        // The dialog first gets the uploaded image, then the background the server returned.
        parent.owner.settingDialog.setBackground(image);
        if (parent.owner.settingDialog != null) {
            parent.owner.settingDialog.onBackgroundChosen(result.getBackground());
        }
        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.c68));
    }
}
