package com.bralefen.share;

/**
 * What a share grid reports when one of its targets is tapped; the
 * target's code (ShareViewType.nameResId) picks the call: 0 WeChat, 1 WeChat Moments, 2 Weibo, 3 QQ, 4 QZone,
 * 5 the user's own feed, 6 a passcode, 7 copy the link, 9 SMS, 12 download the video, 14 friends and groups in
 * the app's chat.
 */
public interface ShareViewListener {
    void onShareWeixin();

    void onShareWeixinCircle();

    void onShareWeibo();

    void onShareQQ();

    void onShareQZone();

    void onShareToHJ();

    void onShareCommand();

    void onCopyLink();

    void onShareSms();

    void onDownload();

    void onShareBralefenIm();
}
