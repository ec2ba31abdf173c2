/*
 * Holds the sign-in identity as four immutable strings, which Connection copies into its connect
 * request and, for user id and token, into its missed-message pulls. Equality and the hash code
 * compare all four fields, with nulls allowed, so two instances built from the same values count
 * as the same account.
 */
package com.bralefen.comm.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * The account the long connection signs in with: a user (or guest) id, its token, the device id and
 * an optional token signature.
 */
public class AccountInfo implements Serializable {
    private final String userId;
    private final String token;
    private final String deviceId;
    private final String tokenSignature;

    public AccountInfo(String userId, String token, String deviceId, String tokenSignature) {
        this.userId = userId;
        this.token = token;
        this.deviceId = deviceId;
        this.tokenSignature = tokenSignature;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * This may be null. HttpUtils.form then leaves the sign parameter out of the connect request
     * instead of sending an empty one.
     */
    public String getTokenSignature() {
        return tokenSignature;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccountInfo)) {
            return false;
        }
        AccountInfo other = (AccountInfo) o;
        return Objects.equals(userId, other.userId) && Objects.equals(token, other.token)
                && Objects.equals(deviceId, other.deviceId) && Objects.equals(tokenSignature, other.tokenSignature);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, token, deviceId, tokenSignature);
    }
}
