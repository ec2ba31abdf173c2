/*
 * Thin wrapper that passes context setup, with the formal flag, and context teardown to the native
 * layer and returns the native result unchanged.
 */
package com.lorriro.media;

public class LorriRoContext {
    private final static String TAG = "LorriRoContext";

    // 返回负值，表示出错
    public int init(boolean i_bFormal) {
        int iRet = 0;
        iRet = nativeContextInit(i_bFormal);

        return iRet;
    }

    // 返回负值，表示出错
    public int uninit() {
        int iRet = 0;
        iRet = nativeContextUninit();

        return iRet;
    }

    private native int nativeContextInit(boolean i_bFormal);

    private native int nativeContextUninit();
}
