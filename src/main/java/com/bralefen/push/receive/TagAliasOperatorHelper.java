package com.bralefen.push.receive;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.engine.logfile.LogManagerLite;

/**
 * Receives JPush's answers to the tag, alias and mobile-number operations (each carries its sequence and error
 * code, 0 for success) and writes them to the push log.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "CXY_PUSH_TagAlias";
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        log("alias", message);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        log("tag", message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        log("check tag", message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobile number", message);
    }

    private void log(String operation, JPushMessage message) {
        if (message == null) {
            return;
        }
        LogManagerLite.getInstance().logMessage(TAG, "[" + operation + "] sequence " + message.sequence
                + (message.errorCode == 0 ? " done" : " failed, error " + message.errorCode));
    }
}
