/*
 * Turns camera input into a sized source surface and frames for detectors. setSourceBuffer wraps
 * each NV21 buffer in an ImageBuffer and resizes the surface to the upright frame. It then gives
 * every buffer-state listener a getter that reads that image. Resizes are posted to the renderer's
 * event queue, so the surface and SourceNodeListener are updated there. resetSourceSurfaceTexture
 * swaps in a fresh surface and copies each render's settings onto it. Texture-state listeners are
 * only registered and reset in this class.
 */
package com.bribenor.Node;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.bribenor.BaseGLRenderer;
import com.bribenor.Detector.*;
import com.bribenor.SourceBaseSurface;
import com.bribenor.SurfaceTextureBaseSurface;
import com.bribenor.Utils.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera source of a pipeline: a SurfaceTexture surface the camera previews into, whose size
 * follows the frames, and the detectors that read the camera's buffers (CPU) or frames (GPU).
 */
public class SourceNode implements NodeUtils.SourceNodeInterface {

    public interface SourceNodeListener {
        void onSurfaceSizeChanged(int width, int height);
    }

    private final BaseGLRenderer mRenderer;
    /**
     * Copy-on-write lists, so a listener can be added or removed while frames are being offered or
     * reset is running.
     */
    private final List<DetectorUtils.OnDetectingBufferStateListener> mBufferListeners = new CopyOnWriteArrayList<>();
    private final List<DetectorUtils.OnDetectingTextureStateListener> mTextureListeners = new CopyOnWriteArrayList<>();
    private SurfaceTextureBaseSurface mSurface;
    private SourceNodeListener mListener;
    /**
     * Normalized through BaseGLRenderer.getFrameRate; it is only stored and reported here.
     */
    private int mFrameRate;
    private boolean mDrawing = true;
    /**
     * Last upright frame size seen. It gates repeated resizes and sizes a replacement surface.
     */
    private int mWidth;
    private int mHeight;

    public SourceNode(BaseGLRenderer renderer) {
        mRenderer = renderer;
    }

    /**
     * 1 when already done.
     */
    public int init(boolean withSurface, int frameRate, SourceNodeListener listener) {
        // Answers 1 while a surface exists; after release the surface is null, so init runs again.
        if (mSurface != null) {
            return 1;
        }
        mFrameRate = BaseGLRenderer.getFrameRate(frameRate);
        mListener = listener;
        mSurface = new SurfaceTextureBaseSurface();
        // With withSurface false the SurfaceTexture is not made, so getSourceSurfaceTexture
        // answers null until it is.
        return withSurface ? mSurface.init(null, null) : 0;
    }

    public SourceBaseSurface getSurfaceForSource() {
        return mSurface;
    }

    public void setSourceFrameRate(int frameRate) {
        mFrameRate = BaseGLRenderer.getFrameRate(frameRate);
    }

    public int getSourceFrameRate() {
        return mFrameRate;
    }

    @Override
    public void setSourceDrawing(boolean drawing) {
        mDrawing = drawing;
        // Only renders existing now are changed; renders added later keep their own visibility.
        if (mSurface != null) {
            for (com.bribenor.BaseRender render : mSurface.getTargetRenders()) {
                render.setVisible(drawing);
            }
        }
    }

    public boolean isSourceDrawing() {
        return mDrawing;
    }

    @Override
    public SurfaceTexture getSourceSurfaceTexture() {
        return mSurface != null ? mSurface.getSurfaceTexture() : null;
    }

    @Override
    public SurfaceTexture resetSourceSurfaceTexture() {
        if (mSurface == null) {
            return null;
        }
        // Detectors are reset before the surface they depend on is replaced.
        for (DetectorUtils.OnDetectingBufferStateListener l : mBufferListeners) {
            l.onDetectingBufferReset();
        }
        // A snapshot is taken before the old surface is released, because releasing it releases
        // these renders.
        List<com.bribenor.BaseRender> renders = mSurface.getTargetRenders();
        SurfaceTextureBaseSurface old = mSurface;
        mSurface = new SurfaceTextureBaseSurface();
        mSurface.init(null, null);
        mSurface.setSurfaceSize(mWidth, mHeight);
        for (com.bribenor.BaseRender render : renders) {
            // Each render is recreated on the same target with the same blend, viewport,
            // visibility and mirroring.
            com.bribenor.BaseRender copy = mRenderer.addBaseRender(mSurface, render.getTarget(), render.isBlend());
            copy.setViewport(render.getDisplayMode(), render.getViewportX(), render.getViewportY(),
                    render.getViewportWidth(), render.getViewportHeight());
            copy.setVisible(render.isVisible());
            copy.setMirrored(render.isMirrored());
        }
        mRenderer.releaseBaseSurface(old);
        return mSurface.getSurfaceTexture();
    }

    /**
     * Sizes the source to the frame (turned upright) and lets the CPU detectors read the frame
     * while this call lasts.
     */
    @Override
    public byte[] setSourceBuffer(byte[] buffer, int width, int height, long timestamp, int frontCamera,
                                  int deviceOrientation, int screenRotation) {
        // An invalid frame is handed back untouched, and no detector sees it.
        if (buffer == null || width <= 0 || height <= 0) {
            return buffer;
        }
        // Width and height are swapped: a 640x480 buffer sizes the surface to 480x640.
        updateSize(height, width);
        BaseUtils.ImageBuffer image = new BaseUtils.ImageBuffer();
        image.bufferData = buffer;
        image.imageWidth = width;
        image.imageHeight = height;
        image.stride = width;
        image.timestamp = timestamp;
        // 1 means front; any other value is treated as back.
        image.cameraId = frontCamera == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        image.senserOrientation = deviceOrientation;
        image.screenRotation = screenRotation;
        // Readers call getDetectingBuffer with their own listener; a null listener gets -1,
        // otherwise the result is whatever that listener answers for this image.
        NodeUtils.GetDetectingBufferInterface get = listener -> listener == null ? -1 : listener.onDetectingBuffer(image);
        for (DetectorUtils.OnDetectingBufferStateListener l : mBufferListeners) {
            l.onDetectingBufferAvailable(get);
        }
        return buffer;
    }

    /**
     * Compares and stores on the calling thread, so repeated frames of the same size queue
     * nothing.
     */
    private void updateSize(int width, int height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth = width;
        mHeight = height;
        // mSurface is read when the event runs, so a surface replaced in the meantime still gets
        // the size.
        mRenderer.queueEvent(() -> {
            if (mSurface != null) {
                mSurface.setSurfaceSize(width, height);
            }
            SourceNodeListener l = mListener;
            if (l != null) {
                l.onSurfaceSizeChanged(width, height);
            }
        });
    }

    public void addOnDetectingBufferStateListener(DetectorUtils.OnDetectingBufferStateListener listener) {
        // A listener already present is not added twice.
        if (!mBufferListeners.contains(listener)) {
            mBufferListeners.add(listener);
        }
    }

    public void removeOnDetectingBufferStateListener(DetectorUtils.OnDetectingBufferStateListener listener) {
        // onDetectingBufferReset is called only when the listener was actually registered.
        if (mBufferListeners.remove(listener)) {
            listener.onDetectingBufferReset();
        }
    }

    public void addOnDetectingTextureStateListener(DetectorUtils.OnDetectingTextureStateListener listener) {
        if (!mTextureListeners.contains(listener)) {
            mTextureListeners.add(listener);
        }
    }

    public void removeOnDetectingTextureStateListener(DetectorUtils.OnDetectingTextureStateListener listener) {
        if (mTextureListeners.remove(listener)) {
            listener.onDetectingTextureReset();
        }
    }

    public void release() {
        // Every listener is reset before the lists are cleared, and then the surface is released
        // through the renderer.
        for (DetectorUtils.OnDetectingBufferStateListener l : mBufferListeners) {
            l.onDetectingBufferReset();
        }
        for (DetectorUtils.OnDetectingTextureStateListener l : mTextureListeners) {
            l.onDetectingTextureReset();
        }
        mBufferListeners.clear();
        mTextureListeners.clear();
        if (mSurface != null) {
            mRenderer.releaseBaseSurface(mSurface);
            mSurface = null;
        }
        mListener = null;
    }
}
