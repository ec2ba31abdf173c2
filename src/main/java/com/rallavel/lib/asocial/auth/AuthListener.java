package com.rallavel.lib.asocial.auth;

/**
 * The result of a third-party sign-in: the account's id and token, an error (its code and
 * message), or a cancel. A listener overrides onComplete or onSuccess.
 */
public interface AuthListener {
    default void onComplete(String uid, String token, AuthManager.AuthChannel channel) {
        onSuccess(uid, token, channel);
    }

    default void onSuccess(String uid, String token, AuthManager.AuthChannel channel) {
    }

    void onError(String errCode, String errMsg, AuthManager.AuthChannel channel);

    void onCancel();
}
