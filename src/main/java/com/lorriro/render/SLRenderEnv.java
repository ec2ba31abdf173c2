package com.lorriro.render;

import android.view.Surface;

import com.nativecore.utils.LogDebug;
import com.utils.thread.BaseThreadEx;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import net.melraro.gdxImpl.AndroidEGLImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A render thread with a GL context on a window surface (an encoder's input, say): its draw
 * callbacks draw a frame, by a timer (15 a second) or when asked, and each frame is shown on the
 * surface.
 */
public class SLRenderEnv extends BaseThreadEx {
	private static final String TAG = "SLRenderEnv";
	private static final int MSG_INIT = 1;
	private static final int MSG_DRAW = 2;
	private static final int FRAME_RATE = 15;

	public interface glDrawCallback {
		int init();

		int draw();

		int nodraw();

		int release();
	}

	private final List<glDrawCallback> mCallbacks = new ArrayList<>();
	private AndroidEGLImpl mEgl;
	private BaseTimer mTimer;
	private int mWidth;
	private int mHeight;

	/**
	 * Starts the thread and makes the context on surface; useTimer draws FRAME_RATE frames a
	 * second. Below 0 when the context cannot be made.
	 */
	public int init(boolean useTimer, int width, int height, Surface surface) {
		mWidth = width;
		mHeight = height;
		start();
		final int[] ret = {0};
		SyncQueueEvent(MSG_INIT, () -> {
			mEgl = new AndroidEGLImpl();
			ret[0] = mEgl.init(null, surface);
			if (ret[0] < 0) {
				LogDebug.e(TAG, "init() error! egl = " + ret[0]);
				mEgl.release();
				mEgl = null;
			}
		});
		if (useTimer) {
			mTimer = new BaseTimer();
			mTimer.schedule(new BaseTimerTask() {
				@Override
				public void run() {
					AsyncQueueClearEvent(MSG_DRAW, SLRenderEnv.this::drawFrame);
				}
			}, 0, 1000 / FRAME_RATE);
		}
		return ret[0];
	}

	public void addCallback(glDrawCallback callback) {
		if (callback == null) {
			return;
		}
		AsyncQueueEvent(MSG_INIT, () -> {
			callback.init();
			mCallbacks.add(callback);
		});
	}

	public void draw() {
		AsyncQueueClearEvent(MSG_DRAW, this::drawFrame);
	}

	private void drawFrame() {
		if (mEgl == null) {
			for (glDrawCallback callback : mCallbacks) {
				callback.nodraw();
			}
			return;
		}
		android.opengl.GLES20.glViewport(0, 0, mWidth, mHeight);
		for (glDrawCallback callback : mCallbacks) {
			callback.draw();
		}
		mEgl.swapBuffers();
	}

	@Override
	public void release() {
		if (mTimer != null) {
			mTimer.release();
			mTimer = null;
		}
		SyncQueueEvent(MSG_INIT, () -> {
			for (glDrawCallback callback : mCallbacks) {
				callback.release();
			}
			mCallbacks.clear();
			if (mEgl != null) {
				mEgl.release();
				mEgl = null;
			}
		});
		super.release();
	}
}
