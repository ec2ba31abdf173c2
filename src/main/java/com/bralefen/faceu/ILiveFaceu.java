package com.bralefen.faceu;

import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.live.bean.ItemData;

/**
 * The anchor's camera effects that the live screen drives: gift effects drawn on the anchor's
 * picture (3D, face, avatar and avatar PK gifts), a sticker applied from the effect panel, and a
 * penalty effect kept on the anchor's face for a time (milliseconds).
 */
public interface ILiveFaceu {
    void do3DGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback);

    void doFaceUGift(GiftEffectModel giftEffectModel, EffectAnimCallback callback, AnimCaptureCallback captureCallback, int renderType);

    void doVirtualGift(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback);

    void doVirtualPK(RenderGiftInfo renderGiftInfo, EffectAnimCallback callback, AnimCaptureCallback captureCallback);

    void applyEffect(ItemData itemData);

    void clearEffect();

    void startPenalty(GiftEffectModel effectModel, int durationMs);

    void stopPenalty();
}
