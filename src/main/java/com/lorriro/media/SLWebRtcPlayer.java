/*
 * Java front for a native player. init returns nativeInit's result, while open and done pass the
 * stored handle to native code, open with a URL and render Surface. Without a valid handle, open
 * and done return 0 without calling native code.
 */
package com.lorriro.media;

import android.view.Surface;

public class SLWebRtcPlayer extends SLBaseNativeInstance {
    private static final String TAG = SLWebRtcPlayer.class.getSimpleName();
    public int init() {
        return nativeInit();
    }
    public int done() {
        int result = 0;
        if(isHandleValid()){
            result = nativeDone(mHandle);
        }
        return result;
    }

    public int open(String strUrl, Surface renderSurface) {
        int result = 0;
        if(isHandleValid()){
            result = nativeOpen(mHandle,strUrl,renderSurface);
        }
        return result;
    }

    private native int nativeInit();
    private native int nativeOpen(long handle, String strUrl, Surface renderSurface);
    private native int nativeDone(long handle);
}
