// Stand-in for the GLES helper's EglCoreProxy: whether the calling thread has a current EGL context.
package com.hw.gles;

import android.opengl.EGL14;
import android.opengl.EGLContext;

public class EglCoreProxy {
    public static boolean haveEGLContext() {
        EGLContext context = EGL14.eglGetCurrentContext();
        return context != null && !context.equals(EGL14.EGL_NO_CONTEXT);
    }
}
