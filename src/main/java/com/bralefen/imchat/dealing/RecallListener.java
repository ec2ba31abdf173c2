package com.bralefen.imchat.dealing;

import com.bralefen.imchat.bean.MessageBean;

/** Told how recalling one of the user's messages ended; content is the server's reason on failure. */
public interface RecallListener {
    void onRecallFailed(MessageBean messageBean, String content);

    void onRecallSuccess(MessageBean bean);
}
