package com.bralefen.imchat.imchathelper;

import com.bralefen.detail.Comment.DialogPackageInfoBean;

/** How the request for a private chat red packet's detail ended. */
public interface CheckRedPacketDetailListener {
    void failed();

    void onSuccess(DialogPackageInfoBean bean);
}
