package com.bralefen.knightgroup.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.push.bean.KnightGroupBefallingBean;
import com.bralefen.utils.LivingLog;

/**
 * Shows the knight-group notices the long connection pushes (push 251: a knight group arrived in
 * a room) as a dialog over the screen in front, the push's title and text; a newer notice replaces
 * the one still showing. With no screen in front the notice is only logged.
 */
public class KnightGroupNoticeDialogMananger {
    public static final String TAG = "KnightGroupNotice";
    private static final KnightGroupNoticeDialogMananger INSTANCE = new KnightGroupNoticeDialogMananger();

    private Dialog showing;

    public static KnightGroupNoticeDialogMananger getInstance() {
        return INSTANCE;
    }

    public void show(KnightGroupBefallingBean bean) {
        Activity activity = BaseApplication.getInstance().getWeakCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LivingLog.d(TAG, "no screen for the notice: " + bean.mTitle);
            return;
        }
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        CustomDialogNew dialog = new CustomDialogNew(activity);
        dialog.setTitleText(bean.mTitle);
        dialog.setContentText(bean.mText);
        dialog.setCancelVisible(false);
        showing = dialog;
        dialog.show();
    }
}
