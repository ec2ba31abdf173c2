// Stand-in for the rendering SDK's ShaderUtils: small OpenGL ES texture helpers, done with GLES20 calls.
package com.rendering.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class ShaderUtils {
    /** Generates {@code count} textures into {@code ids}; returns the first id. */
    public static int s_genTexId(int count, int[] ids) {
        GLES20.glGenTextures(count, ids, 0);
        return ids[0];
    }

    /** Sets linear filtering and edge clamping on the {@code count} textures bound to 2D. */
    public static int s_setTexParam(int count) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return GLES20.glGetError() == GLES20.GL_NO_ERROR ? 0 : -1;
    }

    /** Uploads {@code bitmap} into texture {@code texId}. */
    public static int s_texImage2D(int count, int texId, Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        s_setTexParam(count);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return GLES20.glGetError() == GLES20.GL_NO_ERROR ? 0 : -1;
    }
}
