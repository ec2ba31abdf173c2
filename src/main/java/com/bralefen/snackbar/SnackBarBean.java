package com.bralefen.snackbar;

import com.bralefen.push.bean.BasePushMessage;

import java.util.ArrayList;

/**
 * What the open page should show now: the push messages queued as banners, or (for a logged-out
 * user) the follow dialog.
 */
public class SnackBarBean {

    public ArrayList<BasePushMessage> snackbar;
    public FocusDialogBean focusDialogBean;

    /**
     * The follow dialog's title and message.
     */
    public static class FocusDialogBean {
        public String msgTitle;
        public String msg;
    }
}
