package com.bralefen.imchat.imchatview;

import android.app.Dialog;
import android.content.Context;

/** Asks whether to send a failed chat message again; the chat adapter closes it with its other menus. */
public class ChatReSendMsgDialog extends Dialog {

    public ChatReSendMsgDialog(Context context) {
        super(context);
    }
}
