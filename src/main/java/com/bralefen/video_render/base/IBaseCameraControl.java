/*
 * Declares the controls a camera render item exposes through getCameraControl: opening, closing
 * and switching the camera side, flash, zoom, touch focus, frame rate and an eco mode. It also
 * sets the effects drawn over the picture, such as beauty (as an EffectParams bundle or as
 * separate values with named extras), composer nodes and filters, fill light, a liquify shader,
 * and face or gesture detection with readable results. Further calls cover 3D face stickers, the
 * Fabby effect and interactive effects that take touch events, and where the effect view is
 * placed.
 */
package com.bralefen.video_render.base;

import android.app.Activity;
import android.view.MotionEvent;

import com.bralefen.video_render.plugin.UseFaceUListener;
import com.bribenor.BaseRender;
import com.bribenor.FaceUBaseSurface;
import com.rendering.utils.EffectParams;

import java.util.Map;

/**
 * The camera of a live or link-mic publisher and the effects applied to its picture: the camera
 * itself (side, flash, zoom, focus), beauty and makeup, filters, fill light, reshaping, face and
 * hand detection, face stickers and interactive effects.
 */
public interface IBaseCameraControl {

    /**
     * The callback handed to switchCamera; its only method takes no arguments.
     */
    interface ISwitchCamemaListener {
        void onSwitched();
    }

    void setActivity(Activity activity);

    void setActivityRotation(int activityRotation);

    void openCamera(boolean frontCamera);

    void closeCamera();

    void switchCamera(ISwitchCamemaListener callback);

    boolean isFrontCamera();

    /**
     * The preview size the camera gives, which can differ from the view's size.
     */
    int getCameraPreviewWidth();

    int getCameraPreviewHeight();

    boolean isSupportFlash();

    boolean isFlashOn();

    void turnOnFlash();

    void turnOffFlash();

    boolean isZoomSupported();

    int getMaxZoom();

    int getZoom();

    boolean setZoom(int value);

    void setFocusTouch(int x, int y, int width, int height);

    void enableEcoMode(boolean enableEcoMode);

    void setFrameRate(int rate);

    void setBeauty(EffectParams params);

    void setBeauty(float whiten, float smooth, float faceShape, float thinFace, float cheekBone, Map<String, Float> extras, int beautyType);

    void setBeautyProtect(boolean beautyProtect);

    void updataBlurCallback();

    void setBDComposerNodes(String[] nodes);

    void setBDUpdateComposerNodes(String node, String key, float value);

    void setBDFilter(String name);

    void setBDFilterIntensity(float intensity);

    void setAwLighting(boolean enable, String binPath);

    void setAwLightingLevel(float level);

    void setLiquifyShader(String shader);

    void setFaceFind(int detectType, boolean find);

    /**
     * Fills the array it is given and returns a flag; a flag chooses position-based face
     * detection.
     */
    boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceInfo, boolean usePositionFaceDetection);

    String getFuface();

    void setGestureFind(boolean gestureFind);

    String getGesture(boolean refine);

    void useRefine(boolean refine);

    void open3DFaceU(String path1, String path2);

    void setUseFaceUListener(UseFaceUListener listener);

    void showFabby(String fabbyPath);

    void dismissFabby();

    void openEffect(String dataPath);

    void onTouchEvent(MotionEvent event);

    /**
     * Takes both the view's size and the camera preview's size, together with how the picture is
     * fitted.
     */
    void setEffectSurfaceViewport(BaseRender.DisplayMode displayMode, int width, int height, int previewWidth, int previewHeight);

    void setEffectViewLayout(int x, int y, int w, int h);

    void setPluginsDownloadFinished(boolean isFinished);
}
