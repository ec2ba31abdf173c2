package com.bralefen.dispatch;

/**
 * The result of a share that a web page started: 0 is success, any other code a failure with its message, and
 * the channel shared to. The pages that started it hand it back to their callback.
 */
public class ShareResaultEventBusModel {
    public int errorCode;
    public String errorMsg;
    public String shareTo;

    public ShareResaultEventBusModel(int errorCode, String errorMsg, String shareTo) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.shareTo = shareTo;
    }
}
