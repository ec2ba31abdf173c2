package com.qihoo.qchatkit.utils;

import com.qihoo.qchat.util.Logger;

/**
 * A trace point of the kit: mark() writes to the log which method it was called from, so the
 * order in which rows and callbacks run can be followed.
 */
public class Mark {

    private static final String TAG = "QChatKitMark";

    public static void mark() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0 is this method, 1 the caller, on Android and on a JVM alike
        if (stack.length > 1) {
            StackTraceElement caller = stack[1];
            Logger.i(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
