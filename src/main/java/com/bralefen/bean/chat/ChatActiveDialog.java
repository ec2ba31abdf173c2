package com.bralefen.bean.chat;

import com.bralefen.base.disturb.PushActiveDialogBean;

import org.json.JSONObject;

/**
 * An activity pop-up sent into the room: the dialog as a push would carry it (its H5 scheme,
 * times, the client version it needs); the room shows it through its active-dialog path.
 */
public class ChatActiveDialog extends BaseChat {
    public PushActiveDialogBean pushActiveDialogBean;

    public ChatActiveDialog() {
    }

    @Override
    public boolean parseExtends(int type, JSONObject json) {
        pushActiveDialogBean = new PushActiveDialogBean();
        pushActiveDialogBean.parse(json);
        pushActiveDialogBean.mRelateId = roomId;
        return true;
    }
}
