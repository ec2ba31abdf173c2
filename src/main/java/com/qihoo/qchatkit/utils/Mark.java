package com.qihoo.qchatkit.utils;

import com.qihoo.qchat.util.Logger;

/**
 * A trace point of the kit: mark() writes to the log which method it was called from, so the
 * order in which rows and callbacks run can be followed.
 */
public class Mark {

    private static final String TAG = "QChatKitMark";

    public static void mark() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 this method, 2 the caller
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            Logger.i(TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
