// Stand-in for the QChat IM SDK's Logger: writes to Android's log.
package com.qihoo.qchat.util;

public class Logger {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
