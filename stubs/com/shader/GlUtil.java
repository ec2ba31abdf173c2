// Stand-in for the shader library's GlUtil: reports pending OpenGL ES errors.
package com.shader;

import android.opengl.GLES20;
import android.util.Log;

public class GlUtil {
    /** Logs and returns the last pending GL error after {@code op}, 0 when there is none. */
    public static int checkGlError(String op) {
        int last = GLES20.GL_NO_ERROR;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GlUtil", op + ": glError 0x" + Integer.toHexString(error));
            last = error;
        }
        return last;
    }
}
