package com.rallavel.lib.asocial.share;

/**
 * The outcome of a share: success (with the SDK's result and the channel), an error (channel name
 * and message) or a cancel.
 */
public interface ShareListener {
    void onSuccess(Object result, ShareManager.ShareChannel channel);

    void onError(String channel, String error);

    void onCancel();
}
