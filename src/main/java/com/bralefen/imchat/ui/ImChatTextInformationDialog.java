package com.bralefen.imchat.ui;

import android.app.Activity;
import android.app.Dialog;

/** Shows a chat text message's information over the chat screen. */
public class ImChatTextInformationDialog extends Dialog {

    public ImChatTextInformationDialog(Activity activity) {
        super(activity);
    }
}
