/*
 * Probes OpenGL ES 3 support with a throwaway EGL setup. It picks an ES3 pbuffer config on the
 * default display, creates an ES3 context and a 1x1 surface, makes them current and reads the GL
 * version. Each failed step returns its own negative code, and the finally block destroys what was
 * created and terminates the display.
 */
package com.bribenor;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Checks whether this device can run the 3D (PBR) render: an OpenGL ES 3 context must be made and
 * current. 0 when it can; below 0 the step that failed.
 */
public class BaseGLTest {
    public static final int ERROR_NO_DISPLAY = -1;
    public static final int ERROR_NO_CONFIG = -2;
    public static final int ERROR_NO_CONTEXT = -3;
    public static final int ERROR_NOT_CURRENT = -4;
    public static final int ERROR_NO_GLES3 = -5;
    private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;

    public static int testOgre() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display.equals(EGL14.EGL_NO_DISPLAY)) {
            return ERROR_NO_DISPLAY;
        }
        // eglInitialize writes the major version into index 0 and the minor into index 1 of this
        // one array.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return ERROR_NO_DISPLAY;
        }
        int ret;
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES3_BIT_KHR, EGL14.EGL_SURFACE_TYPE,
                    EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            // Only one config is asked for. A true return with count 0 means nothing matched, and
            // that is reported as no config.
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0 || configs[0] == null) {
                return ERROR_NO_CONFIG;
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
            if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
                // Cleared so the finally block does not try to destroy the EGL_NO_CONTEXT handle.
                context = null;
                return ERROR_NO_CONTEXT;
            }
            // No window exists, so a 1x1 offscreen pbuffer is the surface that lets the context
            // become current.
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (surface == null || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return ERROR_NOT_CURRENT;
            }
            String glVersion = GLES20.glGetString(GLES20.GL_VERSION);
            // A context can be created and still report a lower version. For example "OpenGL ES
            // 3.2 ..." gives 0, while "OpenGL ES 2.0 ..." gives ERROR_NO_GLES3.
            ret = glVersion != null && glVersion.startsWith("OpenGL ES 3") ? 0 : ERROR_NO_GLES3;
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        } finally {
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        return ret;
    }
}
