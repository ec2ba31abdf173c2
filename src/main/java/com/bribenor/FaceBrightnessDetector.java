package com.bribenor;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A small framebuffer into which the face of a source is drawn (see
 * {@link #GetFaceBrightnessBaseRender}); after each frame it reads the pixels back and reports their
 * mean brightness (luma, 0 to 1).
 */
public class FaceBrightnessDetector extends FramebufferBaseSurface {

    public interface BrightnessListener {
        void onBrightness(float brightness);
    }

    private final boolean mFrontCamera;
    private final BrightnessListener mListener;
    private ByteBuffer mPixels;

    public FaceBrightnessDetector(boolean frontCamera, BrightnessListener listener) {
        mFrontCamera = frontCamera;
        mListener = listener;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /**
     * The render that draws the face region of a source (textureType) into this detector; faces
     * smaller than minSize or larger than maxSize (in percent of the frame) are skipped. The face
     * comes from listener.onGetFaceInfo.
     */
    public static BaseRender GetFaceBrightnessBaseRender(BaseGLUtils.TextureType textureType, int minSize, int maxSize,
                                                         FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
        return new FaceRender(minSize, maxSize, listener);
    }

    private static class FaceRender extends BaseRender {
        private final FaceUBaseSurface.FaceUFaceInfo[] mInfos = {new FaceUBaseSurface.FaceUFaceInfo()};
        private final int mMinSize;
        private final int mMaxSize;
        private final FaceUBaseSurface.FaceUBaseSurfaceListener mListener;

        FaceRender(int minSize, int maxSize, FaceUBaseSurface.FaceUBaseSurfaceListener listener) {
            mMinSize = minSize;
            mMaxSize = maxSize;
            mListener = listener;
        }

        @Override
        protected boolean isGLResourceInited() {
            if (mListener == null || mListener.onGetFaceInfo(mInfos, -1) < 0 || !mInfos[0].mDetected) {
                return false;
            }
            FaceUBaseSurface.FaceUFaceInfo info = mInfos[0];
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
            for (android.graphics.PointF point : info.mFacePoints) {
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
            }
            int percent = info.mFaceDetWidth > 0 ? (int) ((maxX - minX) * 100 / info.mFaceDetWidth) : 0;
            return percent >= mMinSize && percent <= mMaxSize;
        }
    }

    @Override
    protected int onDrawSurface(long timestamp) {
        int ret = super.onDrawSurface(timestamp);
        if (ret < 0 || mListener == null) {
            return ret;
        }
        int width = getSurfaceWidth();
        int height = getSurfaceHeight();
        if (mPixels == null || mPixels.capacity() != width * height * 4) {
            mPixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        }
        mPixels.clear();
        int previous = BaseGLUtils.getBindingFramebuffer();
        BaseGLUtils.bindFramebuffer(mFramebufferCore.getFramebufferID());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
        BaseGLUtils.bindFramebuffer(previous);
        mListener.onBrightness(meanLuma(mPixels, width * height));
        return ret;
    }

    /**
     * Mean Rec. 601 luma of count RGBA pixels, 0 to 1.
     */
    static float meanLuma(ByteBuffer rgba, int count) {
        if (count <= 0) {
            return 0.f;
        }
        double sum = 0;
        for (int i = 0; i < count; i++) {
            int r = rgba.get(i * 4) & 0xFF;
            int g = rgba.get(i * 4 + 1) & 0xFF;
            int b = rgba.get(i * 4 + 2) & 0xFF;
            sum += 0.299 * r + 0.587 * g + 0.114 * b;
        }
        return (float) (sum / count / 255.0);
    }
}
