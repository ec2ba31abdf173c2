package com.bralefen.byteeffect;

import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.video_render.RenderItemInfo;

/**
 * Fills in the effect settings of a camera render item: the beauty engine the user chose (0 basic,
 * 1 the effect SDK), the effect SDK's model, licence and cache paths, and the hand model. The
 * renderer falls back to the basic engine when a path is missing or the licence is refused.
 */
public class RenderItemInfoInit {

    public static void init(RenderItemInfo info) {
        if (info == null) {
            return;
        }
        info.beautyType = BeautyEffectManager.Companion.getInstance().getRenderMode();
        info.byteEffectModelPath = ByteEffectConfig.getByteEffectModelPath();
        info.byteEffectLicensePathAndName = ByteEffectConfig.getByteEffectLicensePathAndName();
        info.byteEffectModelCachePath = ByteEffectConfig.getByteEffectModelCachePath();
        info.mediapipeModelPath = DynamicLoaderMgr.getInstance().getMediapipeModelPath();
    }
}
