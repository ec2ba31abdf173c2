package com.bralefen.main.activedialog;

import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.utils.LivingLog;

/**
 * Pop-ups the server pushes (types 156, 183, 314, 360): each goes to the do-not-disturb queue,
 * which shows it at once when nothing is marked as undisturbable, or when the last mark goes.
 */
public class ActiveDialogManager {
    private static final String TAG = "ActiveDialogManager";
    private static final ActiveDialogManager INSTANCE = new ActiveDialogManager();

    public static ActiveDialogManager getInstance() {
        return INSTANCE;
    }

    private ActiveDialogManager() {
    }

    /** fromPush: a pop-up pushed to this user (183) rather than a room's broadcast one. */
    public void show(PushActiveDialogBean bean, boolean fromPush) {
        if (bean == null) {
            return;
        }
        LivingLog.d(TAG, "pop-up " + bean.scheme + (fromPush ? " (push)" : ""));
        DialogDisturbWatcher.getInstance().addDialog(bean);
    }
}
