package com.bralefen.ogre;

import android.graphics.Rect;

import com.bralefen.env.WidgetZorder;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.video_render.widget.OgreWidget;
import com.bralefen.video_render.widget.ogre.Virtual3DLayer;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.mediatools.ogre.base.MTOgreScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Virtual live: the anchor's virtual person stands in for the camera picture. The person's scene is
 * built as for a preview (Ogre3DVirtualImage.createPreviewScene) and shown by a Virtual3DLayer in
 * an OgreWidget laid over the camera widget. setSurface must come before play.
 */
public class OgreVirtualLive implements IGift3DBaseListener {
    private static final String TAG = "OgreVirtualLive";
    /** The layer command that hands the scene its background pictures. */
    static final String CMD_BACKGROUND = "background";

    /** Told on every frame the virtual person's widget draws. */
    public interface OgreVirtualLiveUpdateFrameListener {
        void onFrameUpdate();
    }

    private TargetScreenSurface surface;
    private OgreWidget widget;
    private Virtual3DLayer layer;
    private LiveCameraEffectWidget cameraWidget;
    private OgreVirtualLiveUpdateFrameListener frameListener;
    private final List<String> imagePaths = new ArrayList<>();

    // the last play, so that resume can show it again after stop
    private VirtualPersonInfo person;
    private String sceneName;
    private int width;
    private int height;
    private Rect layout;
    private boolean stopped = true;

    public void setSurface(TargetScreenSurface surface) {
        this.surface = surface;
    }

    /**
     * Shows person in the scene sceneName (a folder under the virtual resources) at width x height,
     * laid out at layout (null: the whole surface from its top left). Anything playing before is
     * stopped first. screenShotTime and independent are kept for the callers' form: the picture is
     * neither captured nor drawn apart from the camera widget here.
     */
    public void play(VirtualPersonInfo person, String sceneName, long screenShotTime, LiveCameraEffectWidget cameraWidget,
                     TargetScreenSurface surface, int width, int height, Rect layout, boolean independent) {
        stop();
        this.person = person;
        this.sceneName = sceneName;
        this.cameraWidget = cameraWidget;
        if (surface != null) {
            this.surface = surface;
        }
        this.width = width;
        this.height = height;
        this.layout = layout;
        show();
    }

    private void show() {
        if (person == null || surface == null) {
            return;
        }
        MTOgreScene scene = Ogre3DVirtualImage.createPreviewScene(person, sceneName);
        if (scene == null) {
            LivingLog.d(TAG, "no scene " + sceneName);
            return;
        }
        widget = new OgreWidget(WidgetZorder.Ogre3DGift.ordinal(), width > height ? OgreWidget.Type.LANDSCAPE : OgreWidget.Type.PORTRAIT);
        widget.setShowInSmallVideo(true);
        setUpdateFrameListener(frameListener);
        Rect rect = layout != null ? layout : new Rect(0, 0, width, height);
        if (cameraWidget != null) {
            cameraWidget.addWidgetWithLayout(widget, surface, rect, DisplayMode.CLIP);
        } else {
            VideoRenderEngine.INSTANCE.addWidgetWithLayout(widget, surface, rect, DisplayMode.CLIP);
        }
        layer = new Virtual3DLayer();
        layer.setListener(this);
        layer.showAnimate(widget, scene.getSceneConfig());
        stopped = false;
        applyImages();
    }

    public void setUpdateFrameListener(OgreVirtualLiveUpdateFrameListener listener) {
        frameListener = listener;
        if (widget != null) {
            widget.setFrameListener(listener == null ? null : listener::onFrameUpdate);
        }
    }

    /** The scene's background pictures (local files), in order. */
    public void setImagePaths(List<String> paths) {
        imagePaths.clear();
        if (paths != null) {
            imagePaths.addAll(paths);
        }
        applyImages();
    }

    private void applyImages() {
        if (layer != null && !imagePaths.isEmpty()) {
            layer.sendCommandSet(CMD_BACKGROUND, imagePaths.size(), new ArrayList<>(imagePaths));
        }
    }

    /** Takes the person off the picture; resume shows the last play again. */
    public void stop() {
        if (layer != null) {
            layer.destroy();
            layer = null;
        }
        if (widget != null) {
            widget.setFrameListener(null);
            VideoRenderEngine.INSTANCE.removeWidget(widget, true);
            widget = null;
        }
        stopped = true;
    }

    public void resume() {
        if (stopped) {
            show();
        }
    }

    public void release() {
        stop();
        person = null;
        cameraWidget = null;
        imagePaths.clear();
    }

    @Override
    public int onNotify(int what, int value, String desc) {
        return 0;
    }

    @Override
    public String onRequireMessage(int what, String message) {
        return "";
    }
}
