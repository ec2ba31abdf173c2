/*
 * Wraps a native player over JNI. init passes this object as the player listener and the
 * constructor's SLHWDecode as the hardware decode listener. After that, each control call goes to
 * native with mHandle and returns native's result. When isHandleValid is false, each call skips
 * native and returns 0 or does nothing. Native notifications come back through onNotify to
 * whatever listener was set with setListener.
 */
package com.lorriro.media;

import android.view.Surface;

import com.lorriro.codec.SLHWDecListener;

public class LorriRoPlayer extends SLBaseNativeInstance implements SLPlayerListener{
    private static final String TAG = "LorriRoPlayer";
    private SLPlayerListener m_listener;
    private SLHWDecode m_hwDecode;

    /**
     * The hardware decoder is made here, before init, so nativeInit and setSurface always have one
     * to use.
     */
    public LorriRoPlayer() {
        m_listener = null;
        m_hwDecode = new SLHWDecode();
    }

    public int init() {
        return nativeInit(this, m_hwDecode);
    }

    public int start() {
        if (isHandleValid())
            return nativeStart(mHandle);
        return 0;
    }

    public int done() {
        if (isHandleValid())
            return nativeDone(mHandle);
        return 0;
    }

    public int play() {
        if (isHandleValid())
            return nativePlay(mHandle);
        return 0;
    }

    public int pause() {
        if (isHandleValid())
            return nativePause(mHandle);
        return 0;
    }

    public int resume() {
        if (isHandleValid())
            return nativeResume(mHandle);
        return 0;
    }

    public int seek(int pos) {
        if (isHandleValid())
            return nativeSeek(mHandle, pos);
        return 0;
    }

    public void setListener(SLPlayerListener listener) {
        m_listener = listener;
    }

    public void setSpeed(float tempo) {
        if (isHandleValid())
            nativeSetSpeed(mHandle, tempo);
    }

    public void loadStream(String url) {
        if (isHandleValid())
            nativeLoadStream(mHandle, url);
    }

    public int getCurrentPos() {
        if (isHandleValid())
            return nativeGetCurrentPos(mHandle);
        return 0;
    }

    public int getDuration() {
        if (isHandleValid())
            return nativeGetDuration(mHandle);
        return 0;
    }

    /**
     * The surface always goes to the hardware decoder, even when the handle is not valid and
     * native is skipped.
     */
    public int setSurface(Surface surface) {
        m_hwDecode.setSurface(surface);
        if (isHandleValid())
            return nativeSetSurface(mHandle, surface);
        return 0;
    }

    /**
     * With no listener set, notifications are dropped and 0 is returned. Otherwise the listener's
     * result is passed back to native.
     */
    @Override
    public int onNotify(int id, int value, String info) {
        if (m_listener != null) {
            return m_listener.onNotify(id, value, info);
        }
        return 0;
    }

    private native int nativeInit(SLPlayerListener listener, SLHWDecListener hwDecListener);
    private native int nativeStart(long handle);
    private native int nativeDone(long handle);
    private native int nativePlay(long handle);
    private native int nativePause(long handle);
    private native int nativeResume(long handle);
    private native int nativeSeek(long handle, int mesc);
    private native int nativeSetSpeed(long handle, float tempo);
    private native int nativeLoadStream(long handle, String stream);
    private native int  nativeGetCurrentPos(long handle);
    private native int  nativeGetDuration(long handle);
    private native int  nativeSetSurface(long handle, Surface surface);
}
