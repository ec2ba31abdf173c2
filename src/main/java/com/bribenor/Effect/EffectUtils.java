/*
 * Collects the error-type constants and the interfaces through which callers drive each kind of
 * effect. Except FaceUEffectInterface and OnTrackingListener, every interface here extends
 * EffectInterface, so those effects can all be closed through closeEffect. FaceUEffectInterface
 * has its own close call for each of its 2D and 3D parts. In the implementations shown, open
 * methods return 0 on success and -1 on failure or when called off the work thread.
 */
package com.bribenor.Effect;

import android.view.MotionEvent;

import com.bribenor.BaseRender;
import com.bribenor.FaceUBaseSurface;
import com.rendering.base.RenderManager;
import com.rendering.utils.EffectParams;
import com.rendering.utils.RenderErrCb;

public class EffectUtils {
    /**
     * The makeup kinds take 1 to 3 and the other effects start at 11. All five values differ.
     */
    public static final int ERROR_TYPE_RI_MAKEUP = 1;
    public static final int ERROR_TYPE_BD_MAKEUP = 2;
    public static final int ERROR_TYPE_FU_MAKEUP = 3;
    public static final int ERROR_TYPE_FILL_LIGHT = 11;
    public static final int ERROR_TYPE_LIQUIFY = 12;

    /**
     * BaseEffect implements this by reattaching its default render, but only on the work thread.
     */
    public interface EffectInterface {
        void closeEffect();
    }

    public interface LiveEffectInterface extends EffectInterface {
        void onTouchEvent(MotionEvent event);

        void setViewLayout(int x, int y, int w, int h);

        void setSurfaceViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height);

        void resetSunsetEffectAction();

        int openEffect(String effect, boolean loop);
    }

    /**
     * Implemented by AWLightingEffect, whose setLevel is ignored until openLighting has succeeded.
     */
    public interface AWLightingInterface extends EffectInterface {
        int openLighting(String effect);

        void setLevel(float level);
    }

    public interface LiquifyInterface extends EffectInterface {
        int openLiquify(String effect);
    }

    /**
     * Passed to openFUMakeup; reports whether a face is being tracked.
     */
    public interface OnTrackingListener {
        void onTrackingFace(boolean tracking);
    }

    public interface MakeupEffectInterface extends EffectInterface {
        int openRIMakeup(String makeup, RenderErrCb listener);

        void setRIMakeupParameters(EffectParams params);

        /**
         * Returns an int status in the same style as the other open methods.
         */
        int openFUMakeup(String file, byte[] exportData, OnTrackingListener listener);

        void setFUFilter(String filter, double alpha);

        int setComposerNodes(String[] nodes);

        int updateComposerNodes(String node, String key, float value);

        boolean setBDFilter(String path);

        boolean updateBDFilterIntensity(float value);

        int openBDMakeup(String path, String effectPath, String filterPath, RenderErrCb listener);

        void setMakeupProtection(boolean enable, RenderManager.GaussianBlurCallback callback);
    }

    public interface FilterEffectInterface extends EffectInterface {
        int openFilter(String effect, int width, int height);
    }

    /**
     * Does not extend EffectInterface. FaceUEffect still gets closeEffect from BaseEffect, and
     * that call does not close the 2D or 3D overlays.
     */
    public interface FaceUEffectInterface {

        int open3DFaceU(String workPath, String envPath, FaceUEffect.FaceU3DListener listener);

        void close3DFaceU();

        int open2DFaceU(String workPath, int frameWidth, boolean faceDetect, boolean handDetect, boolean faceUDefaultFaceInfo, FaceUBaseSurface.FaceUBaseSurfaceListener faceUListener);

        void close2DFaceU();
    }
}
