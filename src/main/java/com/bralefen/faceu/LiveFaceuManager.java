/*
 * Routes the live screen's effect calls for the anchor's camera to two renderers. The sticker,
 * face gifts and penalties go to FaceuController; the 3D, avatar and avatar PK gifts go to
 * Ogre3DController. The constructor binds the same screen to both, and the camera widget to the
 * face controller, so every later call draws on that target. A penalty is a face gift with no
 * callbacks, and its end is posted on the main thread. Starting another penalty replaces the
 * pending end, and stopping one shows the picked sticker again, or clears the camera when none is
 * picked.
 */
package com.bralefen.faceu;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.live.bean.ItemData;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;

/**
 * The anchor's camera effects in his live: the picked sticker and the face gifts and penalties on
 * his camera (FaceuController), the 3D and avatar gifts over it (Ogre3DController), on the screen
 * his camera is shown on. A penalty ends by itself after its time; the sticker then comes back.
 */
public class LiveFaceuManager implements ILiveFaceu {
    private final FaceuController faceuController = new FaceuController();
    private final Ogre3DController ogreController = new Ogre3DController();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in one field so that removeCallbacks finds the same runnable that postDelayed queued.
     */
    private final Runnable penaltyEnd = this::stopPenalty;

    public LiveFaceuManager(LiveCameraEffectWidget cameraWidget, TargetScreenSurface screen) {
        faceuController.setRenderTarget(cameraWidget, screen);
        ogreController.bindSurface(screen);
    }

    @Override
    public void do3DGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        ogreController.playGift(renderGiftInfo, callback, captureCallback, false);
    }

    @Override
    public void doFaceUGift(GiftEffectModel giftEffectModel, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int renderType) {
        faceuController.playFaceuEffect(giftEffectModel, callback, captureCallback, renderType);
    }

    @Override
    public void doVirtualGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        ogreController.playVirtualImageGift(renderGiftInfo, callback, captureCallback, false, false);
    }

    @Override
    public void doVirtualPK(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback) {
        ogreController.playGiftWithCamera(renderGiftInfo, callback, captureCallback, false, false);
    }

    @Override
    public void applyEffect(ItemData itemData) {
        faceuController.select(itemData.id);
    }

    @Override
    public void clearEffect() {
        faceuController.clearEffects();
    }

    @Override
    public void startPenalty(GiftEffectModel effectModel, int durationMs) {
        // Drops an earlier penalty's pending end, so a second penalty runs its own full time: a
        // 5000 ms penalty started 2000 ms into a 5000 ms one ends 5000 ms after the second start,
        // not 3000.
        handler.removeCallbacks(penaltyEnd);
        faceuController.playFaceuEffect(effectModel, null, null, 0);
        handler.postDelayed(penaltyEnd, durationMs);
    }

    @Override
    public void stopPenalty() {
        handler.removeCallbacks(penaltyEnd);
        faceuController.restoreEffect();
    }
}
