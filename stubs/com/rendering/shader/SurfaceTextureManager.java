// Stand-in for the rendering SDK's SurfaceTextureManager: an external (OES) GL texture with the
// SurfaceTexture producers draw into, and whether a new frame is ready to be latched.
package com.rendering.shader;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class SurfaceTextureManager implements SurfaceTexture.OnFrameAvailableListener {
    private final int[] ids = new int[1];
    private SurfaceTexture surfaceTexture;
    private volatile boolean frameReady;

    public int init() {
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        surfaceTexture = new SurfaceTexture(ids[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        return 0;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        frameReady = true;
    }

    /** True once a frame arrived since the last call. */
    public boolean IsReady() {
        boolean ready = frameReady;
        frameReady = false;
        return ready;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureId() {
        return ids[0];
    }

    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (ids[0] != 0) {
            GLES20.glDeleteTextures(1, ids, 0);
            ids[0] = 0;
        }
    }
}
