package com.rallavel.lib.asocial.auth;

/** The answer of a one-key carrier sign-in: code 6000 with the token as message, else an error. */
public class JgLoginInfo {
    public static final int CODE_SUCCESS = 6000;

    public int code;
    public String message;
    public AuthManager.AuthChannel channel = AuthManager.AuthChannel.JG_MOBILE_CERT;

    public JgLoginInfo() {
    }

    public JgLoginInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
