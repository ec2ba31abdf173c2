package com.bralefen.live;

import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;
import com.kailintv.xiaotuailiao.R;

/**
 * Asks the viewer, at most once a day, to turn on the notifications that tell when a followed
 * anchor starts a live; OK leads to the notification settings.
 */
public class StartLiveRemindDialog extends CustomDialogNew {

    public StartLiveRemindDialog(Context context) {
        super(context);
        setTitleText(context.getString(R.string.user_start_live_notification_title));
        setContentText(context.getString(R.string.d3g));
        setOkText(context.getString(R.string.baseui_permission_open));
        setCancelText(context.getString(R.string.cancel));
    }
}
