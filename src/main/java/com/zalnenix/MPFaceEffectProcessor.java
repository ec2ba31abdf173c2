package com.zalnenix;

import android.content.Context;
import android.opengl.EGLContext;

import com.google.mediapipe.framework.AppTextureFrame;

/**
 * The face effect graph of MediaPipe, run on the caller's EGL context: frames go in through
 * getFrameConsumer() and the listener is told of what the graph finds in them. The graph is the
 * native mediapipe_jni library; this build has only its stand-in, so a frame is handed back at once
 * and nothing is found, and a detection that waits on the listener runs into its timeout.
 */
public class MPFaceEffectProcessor {

    /** Takes the frames of the graph's input stream. */
    public interface FrameConsumer {
        void onNewFrame(AppTextureFrame frame);
    }

    private MPDetectListener detectListener;

    private final FrameConsumer frameConsumer = new FrameConsumer() {
        @Override
        public void onNewFrame(AppTextureFrame frame) {
            // the producer may reuse the texture once the graph lets the frame go
            frame.release();
        }
    };

    /** useBack: the frames come from the back camera, so the graph doesn't mirror them. */
    public void init(Context context, EGLContext eglContext, boolean useBack) {
    }

    public void setDetectListener(MPDetectListener listener) {
        this.detectListener = listener;
    }

    public FrameConsumer getFrameConsumer() {
        return frameConsumer;
    }

    public void close() {
        detectListener = null;
    }
}
