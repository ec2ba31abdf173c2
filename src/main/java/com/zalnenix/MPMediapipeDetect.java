/*
 * Runs one face detection on a still bitmap on its own worker thread, started by the constructor.
 * detectFace checks its arguments and queues a task that sets up an EGL context, uploads the
 * bitmap to a texture and hands it to the face effect processor, then polls until detection
 * succeeds, release is called or the timeout passes. The processor's listener and release both
 * signal the poll loop through volatile flags. release queues the teardown of the processor,
 * texture and EGL context on that same thread.
 */
package com.zalnenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.google.mediapipe.framework.AppTextureFrame;
import com.nativecore.utils.LogDebug;
import com.rendering.utils.ShaderUtils;
import com.utils.thread.BaseThreadEx;

import net.melraro.gdxImpl.AndroidEGLImpl;

public class MPMediapipeDetect extends BaseThreadEx {
    private AndroidEGLImpl eglCore;
    private MPFaceEffectProcessor faceEffectProcessor;
    private mediapipe_detect_cb callback;
    private int textureWidth = 0;
    private int textureHeight = 0;
    private int[] textureIdHolder = new int[1];
    /**
     * The negative start value keeps release from deleting a texture when none was ever built.
     */
    private int textureId = -12345;
    /**
     * Written by the caller of release and read by the poll loop on the worker thread, so it is
     * volatile.
     */
    private volatile boolean released = false;
    /**
     * Set from the detect listener and read by the poll loop.
     */
    private volatile boolean faceEffectSucceeded = false;

    public MPMediapipeDetect() {
        super();
        start();
    }

    /**
     * Records the bitmap size for the frame handed to the processor; the bitmap is recycled only
     * when the upload succeeded and the caller allowed it.
     */
    private int buildTexture(Bitmap bitmap, boolean recyclable) {
        textureId = ShaderUtils.s_genTexId(1, textureIdHolder);
        if (textureId < 0) {
            return -1;
        }

        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();

        int res = ShaderUtils.s_texImage2D(1, textureId, bitmap);
        if (res >= 0 && recyclable) {
            bitmap.recycle();
        }

        return res;
    }

    private int initEngine(Context context, String appKey) {
        MPUtils.init(context, appKey);
        eglCore = new AndroidEGLImpl();

        int res = eglCore.init(null, null);
        if (res < 0) {
            LogDebug.e("MPMediapipeDetect", "m_eglCore init error");
        }

        return res;
    }

    private int startFaceEffect(Context context, boolean useBack) {
        faceEffectProcessor = new MPFaceEffectProcessor();
        // The processor receives the native EGL context created in initEngine, so initEngine must
        // run first.
        faceEffectProcessor.init(context, eglCore.getNativeEglContext(), useBack);
        faceEffectProcessor.setDetectListener(new MPDetectListener() {
            @Override
            public void onFaceEffect(int type, long l, byte[] bytes) {
                LogDebug.i("MPMediapipeDetect", "onFaceEffect style " + type + " time " + l);
                // Only event types 2 and 3 count as a detection.
                if (type == 3 || type == 2) {
                    MPMediapipeDetect.this.faceEffectSucceeded = true;
                    LogDebug.i("MPMediapipeDetect", "onFaceEffect success ");
                }
            }
        });
        AppTextureFrame textureFrame = new AppTextureFrame(textureId, textureWidth, textureHeight);
        // The frame is marked in use before being handed over; its timestamp is the current time
        // in microseconds.
        textureFrame.setInUse();
        textureFrame.setTimestamp(System.currentTimeMillis() * 1000L);
        faceEffectProcessor.getFrameConsumer().onNewFrame(textureFrame);
        return 0;
    }

    /**
     * Returns 0 once the task is queued or -1 for a null callback, context or bitmap; results
     * arrive later through the callback with codes -2, -3, -4 for setup failures and -10 for
     * timeout.
     */
    public int detectFace(final Context context, final String appKey, final Bitmap bitmap,
                          final boolean recyclable, final int timeoutMillis,
                          final boolean useBack, mediapipe_detect_cb cb) {
        String TAG = "MPMediapipeDetect";
        LogDebug.i(TAG, "detect begin---------");
        if (cb == null) {
            LogDebug.e(TAG, "detect cb is null, error");
            return -1;
        }
        if (context == null) {
            LogDebug.e(TAG, "context is null, error");
            return -1;
        }
        if (bitmap == null) {
            LogDebug.e(TAG, "i_bitmap is null, error");
            return -1;
        }
        // Stored in a field, so a later call replaces the callback seen by a task still running.
        callback = cb;
        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (initEngine(context, appKey) < 0) {
                    callback.onError(-2);
                    LogDebug.e(TAG, "priInit error");
                    return;
                }
                if (buildTexture(bitmap, recyclable) < 0) {
                    callback.onError(-3);
                    LogDebug.e(TAG, "priBuildTexture error");
                    return;
                }
                if (startFaceEffect(context, useBack) < 0) {
                    callback.onError(-4);
                    LogDebug.e(TAG, "priDetect error");
                    return;
                }

                // poll until released, detected or timed out
                long st = System.currentTimeMillis();
                while (true) {
                    // released is checked first, so after release no callback fires; success is
                    // checked before timeout, so a detection that lands right at the deadline
                    // still counts.
                    if (released) {
                        break;
                    }
                    if (faceEffectSucceeded) {
                        callback.onSuccess();
                        LogDebug.i(TAG, "detect success time is " + (System.currentTimeMillis() - st));
                        break;
                    }
                    if (System.currentTimeMillis() - st > timeoutMillis) {
                        callback.onError(-10);
                        LogDebug.i(TAG, "detect fail timeout " + (System.currentTimeMillis() - st));
                        break;
                    }
                }
            }
        });
        return 0;
    }

    @Override // #BaseThreadEx
    public void release() {
        LogDebug.i("MPMediapipeDetect", "release enter");
        // Set before queuing teardown so a running poll loop ends without calling back.
        released = true;
        SyncQueueEvent(1, new Runnable() {
            @Override
            public void run() {
                LogDebug.i("MPMediapipeDetect", "close face effect enter---");
                if (faceEffectProcessor != null) {
                    faceEffectProcessor.close();
                    faceEffectProcessor = null;
                }

                LogDebug.i("MPMediapipeDetect", "close face effect");
                // Deletes only a texture that buildTexture actually created.
                if (textureId >= 0) {
                    GLES20.glDeleteTextures(1, textureIdHolder, 0);
                }

                LogDebug.i("MPMediapipeDetect", "delete texture");

                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                LogDebug.i("MPMediapipeDetect", "core release");
            }
        });
        // Base thread shutdown runs only after the queued teardown.
        super.release();
        LogDebug.i("MPMediapipeDetect", "release end==========");
    }

    public interface mediapipe_detect_cb {
        void onSuccess();

        void onError(int error);
    }
}
