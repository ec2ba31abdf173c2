// Stand-in for QDAS (com.qihoo.sdk.report), an analytics SDK: takes the calls and keeps nothing; getM2 gives the
// device's own id (a hash of ANDROID_ID) without storing it.
package com.qihoo.sdk.report;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

public class QHStatAgent {
    public static String getM2(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }

    public static void setUserId(Context context, String userId) {
    }
}
