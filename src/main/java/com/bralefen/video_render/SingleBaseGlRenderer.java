package com.bralefen.video_render;

import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseGLThread;
import com.nativecore.utils.LogDebug;

import java.util.HashSet;
import java.util.Set;

/**
 * The one GL renderer the app's render views share: each user takes it with its own key and gives
 * it back with releaseInstance. It is started when first taken and released with its last key.
 */
public class SingleBaseGlRenderer extends BaseGLRenderer {
    private static final String TAG = "SingleBaseGlRenderer";
    private static SingleBaseGlRenderer sInstance;
    private static final Set<Integer> sKeys = new HashSet<>();

    private SingleBaseGlRenderer() {
    }

    public static synchronized SingleBaseGlRenderer getInstance(int key) {
        if (sInstance == null) {
            SingleBaseGlRenderer renderer = new SingleBaseGlRenderer();
            renderer.init(true, new BaseGLThread.BaseGLThreadListener() {
                @Override
                public void onRuntimeException(RuntimeException e) {
                    LogDebug.e(TAG, "onRuntimeException " + e);
                }

                @Override
                public void onError(int what, int arg1, int arg2, String info) {
                    LogDebug.e(TAG, "onError " + what + " " + arg1 + " " + arg2 + " " + info);
                }

                @Override
                public void onGLThreadExiting() {
                }
            }, null);
            sInstance = renderer;
        }
        sKeys.add(key);
        return sInstance;
    }

    public static synchronized void releaseInstance(int key) {
        if (sKeys.remove(key) && sKeys.isEmpty() && sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }
}
