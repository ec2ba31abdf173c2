package com.bralefen.faceu;

import android.text.TextUtils;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.WidgetSubZorder;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LiquifyManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;

import java.io.File;

/**
 * The face effects on the viewer's own camera while linked in a room: the sticker picked from the
 * effect panel (a 3D FaceU when its folder is in the FaceU directory, else the 2D effect under
 * "faceeff/<id>") and face gifts ("faceeff/<ver>" of the gift's effect). A gift takes the sticker's
 * place; the sticker comes back when it is picked again, the render target is bound again or the
 * renderer fails on the gift.
 */
public class FaceuController {
    private static final String TAG = "FaceuController";
    private static final int FULL_ALPHA = 255;

    private LiveCameraEffectWidget widget;
    private TargetScreenSurface surface;
    /** The sticker picked in the panel, or null. */
    private String selectedId;
    /** The callback of the last face gift, told of a stop when it is cleared or fails. */
    private EffectAnimCallback giftCallback;

    public void init() {
        selectedId = null;
        giftCallback = null;
    }

    /** The camera widget and surface the effects are drawn on; both may be null (unbound). */
    public void setRenderTarget(LiveCameraEffectWidget widget, TargetScreenSurface surface) {
        this.widget = widget;
        this.surface = surface;
    }

    public void select(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        selectedId = id;
        showSticker();
    }

    /** Clears the sticker when it is the one picked. */
    public void unselect(String id) {
        if (!TextUtils.equals(id, selectedId)) {
            return;
        }
        selectedId = null;
        stopGift();
        clearOnWidget();
    }

    /** Drops the sticker and a gift on show. */
    public void clearEffects() {
        selectedId = null;
        stopGift();
        clearOnWidget();
    }

    /** Shows again what was on the camera, after the render target was bound again. */
    public void restoreEffect() {
        showSticker();
    }

    /**
     * Plays a face gift on the own camera; the callback hears the start, or a stop when there is
     * no camera to draw on or the renderer fails. cycleCount is how often the sender's gift repeats,
     * which the gift's own file holds for the renderer.
     */
    public void playFaceuEffect(GiftEffectModel model, EffectAnimCallback callback, AnimCaptureCallback captureCallback,
                                int cycleCount) {
        LivingLog.debug(TAG, "playFaceuEffect " + model + " cycles=" + cycleCount);
        if (model == null || TextUtils.isEmpty(model.ver) || widget == null || surface == null) {
            if (callback != null) {
                callback.onAnimStop();
            }
            return;
        }
        String path = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "faceeff" + File.separator
                + model.ver;
        stopGift();
        giftCallback = callback;
        widget.open3DFaceU(null, null, false);
        widget.showFaceU(path, LiquifyManager.getLiquifyString(path), false, FULL_ALPHA, surface,
                WidgetSubZorder.FaceU.ordinal());
        if (callback != null) {
            callback.onAnimStart();
        }
        if (captureCallback != null) {
            captureCallback.onAnimCaptured();
        }
    }

    /** The renderer failed on a face effect: the gift stops and the sticker comes back. */
    public void onFaceuError() {
        stopGift();
        showSticker();
    }

    public void release() {
        stopGift();
        clearOnWidget();
        selectedId = null;
        widget = null;
        surface = null;
    }

    private void stopGift() {
        EffectAnimCallback callback = giftCallback;
        giftCallback = null;
        if (callback != null) {
            callback.onAnimStop();
        }
    }

    private void showSticker() {
        if (widget == null || surface == null) {
            return;
        }
        if (TextUtils.isEmpty(selectedId)) {
            clearOnWidget();
            return;
        }
        String dir3D = FileUtilsLite.getFaceuDirectory() + selectedId;
        if (new File(dir3D).exists()) {
            widget.dismissFaceU();
            widget.open3DFaceU(dir3D, null, false);
        } else {
            String path = GlobalFunctionsLite.getNoMediaDirectory(AppEnvLite.getContext()) + "faceeff" + File.separator
                    + selectedId;
            widget.open3DFaceU(null, null, false);
            widget.showFaceU(path, LiquifyManager.getLiquifyString(path), true, FULL_ALPHA, surface,
                    WidgetSubZorder.FaceU.ordinal());
        }
    }

    private void clearOnWidget() {
        if (widget != null) {
            widget.dismissFaceU();
            widget.open3DFaceU(null, null, false);
        }
    }
}
