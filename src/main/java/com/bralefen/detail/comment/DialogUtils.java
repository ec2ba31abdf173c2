package com.bralefen.detail.comment;

import com.qihoo.qchat.model.RedBagTipMessageBody;

/**
 * Texts for the room's comment dialogs and the lists that show their messages.
 */
public class DialogUtils {
    /** A red-packet tip as one line of a conversation list: the label, then what happened. */
    public static String getRedBagTipText(RedBagTipMessageBody body) {
        String act = body == null ? null : body.getAct();
        return act == null || act.isEmpty() ? "[红包]" : "[红包]" + act;
    }
}
