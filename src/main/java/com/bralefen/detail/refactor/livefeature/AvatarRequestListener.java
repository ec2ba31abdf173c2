/*
 * Handles the server reply to the avatar change that ProomDataChangeListener.modifyProomAvatar
 * posts after an upload. On success it writes newAvatar into owner.proomBean and the setting
 * dialog and shows a success toast. On failure it toasts the server message, or fallbackMessage
 * when that message is empty.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

class AvatarRequestListener implements ModelRequestListener<BaseBean> {
    final ProomDataChangeListener parent;
    final String fallbackMessage;
    final String newAvatar;

    AvatarRequestListener(ProomDataChangeListener proomDataChangeListener, String fallbackMessage, String newAvatar) {
        this.parent = proomDataChangeListener;
        this.fallbackMessage = fallbackMessage;
        this.newAvatar = newAvatar;
    }

    @Override
    public void onAsyncResponse(BaseBean baseBean) {
    }

    @Override
    public void onFailure(HttpError error, int errno, String msg, BaseBean baseBean) {
        String s;
        if (TextUtils.isEmpty(msg)) {
            s = fallbackMessage;
        } else {
            s = msg;
        }
        ToastUtils.showToast(AppEnvLite.getContext(), s);
    }

    @Override
    public void onResponse(BaseBean baseBean) {
        // If the room bean or the setting dialog is gone by the time the reply arrives, the reply
        // is dropped without any toast.
        if (parent.owner.proomBean == null || parent.owner.settingDialog == null) {
            return;
        }
        // A null bean with no HTTP error still counts as a failure.
        if (baseBean == null) {
            ToastUtils.showToast(AppEnvLite.getContext(), fallbackMessage);
            return;
        }
        parent.owner.proomBean.avatar = newAvatar;
        parent.owner.settingDialog.setAvatar(newAvatar);
        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.c66));
    }
}
