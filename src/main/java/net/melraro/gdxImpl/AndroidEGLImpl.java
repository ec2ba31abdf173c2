package net.melraro.gdxImpl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An OpenGL ES 3 context of its own, current on the thread that made it, over a 1x1 pbuffer (or
 * the given window): the GL work of the 3D and detection code runs in it.
 */
public class AndroidEGLImpl {
	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLContext context = EGL14.EGL_NO_CONTEXT;
	private EGLSurface surface = EGL14.EGL_NO_SURFACE;

	/**
	 * shared: an EGLContext to share objects with, or null. 0, or below 0 at the step that failed.
	 */
	public int init(Object shared, Object window) {
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		if (display == null || display.equals(EGL14.EGL_NO_DISPLAY) || !EGL14.eglInitialize(display, version, 0, version, 1)) {
			return -1;
		}
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, 0x40, EGL14.EGL_NONE};
		if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
			return -2;
		}
		EGLContext share = shared instanceof EGLContext ? (EGLContext) shared : EGL14.EGL_NO_CONTEXT;
		context = EGL14.eglCreateContext(display, configs[0], share, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
		if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
			return -3;
		}
		surface = window != null
				? EGL14.eglCreateWindowSurface(display, configs[0], window, new int[]{EGL14.EGL_NONE}, 0)
				: EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
		if (surface == null || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
			return -4;
		}
		return 0;
	}

	/**
	 * Shows what was drawn since the last call (window surfaces).
	 */
	public boolean swapBuffers() {
		return display != null && !display.equals(EGL14.EGL_NO_DISPLAY) && surface != null
				&& !surface.equals(EGL14.EGL_NO_SURFACE) && EGL14.eglSwapBuffers(display, surface);
	}

	public EGLContext getNativeEglContext() {
		return context;
	}

	public void release() {
		if (display != null && !display.equals(EGL14.EGL_NO_DISPLAY)) {
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (surface != null && !surface.equals(EGL14.EGL_NO_SURFACE)) {
				EGL14.eglDestroySurface(display, surface);
			}
			if (context != null && !context.equals(EGL14.EGL_NO_CONTEXT)) {
				EGL14.eglDestroyContext(display, context);
			}
			EGL14.eglTerminate(display);
		}
		display = EGL14.EGL_NO_DISPLAY;
		context = EGL14.EGL_NO_CONTEXT;
		surface = EGL14.EGL_NO_SURFACE;
	}
}
