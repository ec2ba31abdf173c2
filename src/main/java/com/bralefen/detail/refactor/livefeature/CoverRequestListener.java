/*
 * Handles the reply to the cover change posted by modifyProomCover. A non-null reply stores
 * newCover in owner.proomBean and the setting dialog, toasts success and writes a success line to
 * the log. A failure toasts the server message or, when that is empty, fallbackMessage.
 */
package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

class CoverRequestListener implements ModelRequestListener<BaseBean> {
    final ProomDataChangeListener parent;
    final String fallbackMessage;
    final String newCover;

    CoverRequestListener(ProomDataChangeListener proomDataChangeListener, String fallbackMessage, String newCover) {
        this.parent = proomDataChangeListener;
        this.fallbackMessage = fallbackMessage;
        this.newCover = newCover;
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
        // Nothing happens, not even a toast, when the room bean or the setting dialog is gone by
        // the time the reply arrives.
        if (parent.owner.proomBean == null || parent.owner.settingDialog == null) {
            return;
        }
        // A null bean without an HTTP error is still reported with fallbackMessage.
        if (baseBean == null) {
            ToastUtils.showToast(AppEnvLite.getContext(), fallbackMessage);
            return;
        }
        parent.owner.proomBean.cover = newCover;
        parent.owner.settingDialog.setCover(newCover);
        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.c6h));
        LogManager.getInstance2().d("ProomCover:modifyProomCover:Success");
    }
}
