/*
 * Wraps a native texture-pack config held through mHandle. init passes the config string to native
 * code and, on success, sizes the textures array by effect_infosSize. The per-frame getters, GL
 * setup and VAO creation all forward mHandle to their native counterparts. The surface calls
 * onInitGLResource only where an EGL context is current or from its own GL callback, and release
 * frees the native side.
 */
package com.lorriro.bribenor;

import com.lorriro.media.SLBaseNativeInstance;

import java.util.Arrays;

public class TexturePackerConfigInfo extends SLBaseNativeInstance
{
    private static final String TAG = "TexturePackerConfigInfo";
    public float frame_rate;
    public boolean astc;
    public int frameCount;
    public int effect_infosSize;
    public int[] textures = null;

    public int init(String cfgs)
    {
        int ret = nativeInit(cfgs);
        if( ret < 0 )
            return ret;
        // Holds one slot per effect info, read by the surface as GL texture names. It is allocated
        // only after nativeInit succeeds.
        textures = new int[effect_infosSize];
        return 0;
    }

    public void release()
    {
        textures = null;
        // Zeroing the handle makes a second release skip the native call.
        if(mHandle != 0) {
            nativeRelease(mHandle);
            mHandle = 0;
        }
    }

    public void onInitGLResource()
    {
        nativeInitGLResource(mHandle);
    }

    public void onReleaseGLResource()
    {
        // Slots are reset to 0 so no old texture names remain after the native GL release.
        Arrays.fill(textures, 0);
        nativeReleaseGLResource(mHandle);
    }

    public int createVertexArrayObject( int verIndex, int idxIndex )
    {
        return nativeCreateVertexArrayObject(mHandle, verIndex, idxIndex);
    }

    public int frameWidth(int frameIndex)
    {
        return nativeFrameWidth( mHandle, frameIndex);
    }

    public int frameHeight(int frameIndex)
    {
        return nativeFrameHeight( mHandle, frameIndex);
    }

    public int frameTrigCount(int frameIndex)
    {
        return nativeFrameTrigCount( mHandle, frameIndex);
    }

    public int frameVertOffset(int frameIndex)
    {
        return nativeFrameVertOffset( mHandle, frameIndex);
    }

    public int frameTexIndex(int frameIndex)
    {
        return nativeFrameTexIndex( mHandle, frameIndex);
    }

    private native int nativeInit(String cfgsStr);
    private native void nativeRelease(long handle);
    private native void nativeInitGLResource(long handle);
    private native void nativeReleaseGLResource(long handle);
    private native int nativeCreateVertexArrayObject(long handle, int verIndex,
                                                     int idxIndex);
    private native int nativeFrameWidth(long handle, int frameIndex);
    private native int nativeFrameHeight(long handle, int frameIndex);
    private native int nativeFrameTrigCount(long handle, int frameIndex);
    private native int nativeFrameVertOffset(long handle, int frameIndex);
    private native int nativeFrameTexIndex(long handle, int frameIndex);
}
