// Stand-in for the makeup SDK's QhMakeUpApi; the app only switches its logging.
package com.qihoo.makeup.gpu;

public class QhMakeUpApi {
    private static volatile boolean logable;

    public static void setLogable(boolean enable) {
        logable = enable;
    }
}
