/*
 * Carries the id, token and signature chosen by BraleFenInitPushAgent.buildPushConfig and turns
 * them into one AccountInfo on demand.
 */
package com.bralefen.push.core;

import com.bralefen.comm.common.AccountInfo;
import com.bralefen.utils.Utils;

public class BraleFenPushConfig {

    private final String userId;
    private final String token;
    private final String tokenSignature;

    private AccountInfo accountInfo;

    public BraleFenPushConfig(String userId, String token, String tokenSignature) {
        this.userId = userId;
        this.token = token;
        this.tokenSignature = tokenSignature;
    }

    /**
     * Built on the first call and reused after that. The device id is given a "_mainapp" suffix.
     */
    public AccountInfo getAccountInfo() {
        if (accountInfo != null) {
            return accountInfo;
        }
        accountInfo = new AccountInfo(userId, token, Utils.getDeviceId() + "_mainapp", tokenSignature);
        return accountInfo;
    }
}
