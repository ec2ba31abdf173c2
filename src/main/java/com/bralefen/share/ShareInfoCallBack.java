package com.bralefen.share;

/** Receives a share's content once ShareOperation has asked the server for it (or as it was, when it could not). */
public interface ShareInfoCallBack {
    void onShareInfoReady(ShareInfo shareInfo);
}
