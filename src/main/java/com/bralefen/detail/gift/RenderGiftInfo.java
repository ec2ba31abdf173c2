/*
 * Adapts a chat gift message to the renderer's gift interface: it picks which effect resource
 * applies to the gift, reports what kind of gift it is, builds interactive scripts and fetches PNG
 * resources. Each capability query and loader first calls getEffectModel, which derives the model
 * again from the gift's nested Android property on every call. A gift with no usable effect
 * therefore reports false, returns null or fails its listener. Downloads go through the shared
 * GiftVideoManager, whose callbacks hand this same instance back to the caller's listener. The
 * screenshot delay is read separately from the gift's property data and falls back to three
 * seconds.
 */
package com.bralefen.detail.gift;

import com.engine.logfile.LogManager;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.live.InteractiveGiftManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftLoadListener;

import org.json.JSONException;

public class RenderGiftInfo implements IGiftInfo {

    /**
     * The wrapped gift may be null; in that case every kind check returns false and getEffectModel
     * returns null.
     */
    private ChatGift chatGift;
    private GiftEffectModel effectModel;

    public RenderGiftInfo(ChatGift gift) {
        this.chatGift = gift;
    }

    public ChatGift getChatGift() {
        return chatGift;
    }

    public GiftEffectModel getEffectModel() {
        // The result is built on each call; the field is only read here.
        GiftEffectModel model = effectModel;
        // A model is built only when the Android property exists and at least one of the four
        // effect variants is set; otherwise the result stays null.
        if (model == null && chatGift != null
                && chatGift.mGiftBean.relativeInfo != null
                && chatGift.mGiftBean.relativeInfo.property != null
                && chatGift.mGiftBean.relativeInfo.property.property_android != null
                && (chatGift.mGiftBean.relativeInfo.property.property_android.effect != null
                || chatGift.mGiftBean.relativeInfo.property.property_android.effectWebm != null
                || chatGift.mGiftBean.relativeInfo.property.property_android.effectH264 != null
                || chatGift.mGiftBean.relativeInfo.property.property_android.effectPngGroup != null)) {

            // The variant is chosen by the gift's format flags, checked in the order PNG group,
            // H264, WebM, then the default effect. Only the matching variant is used, so a
            // PNG-group gift whose effectPngGroup is null yields null even if another variant is
            // set.
            if (chatGift.mGiftBean.isPngGroup()) {
                GiftPropertyEffect effect = chatGift.mGiftBean.relativeInfo.property.property_android.effectPngGroup;
                if (effect != null) {
                    model = effect.toEffectModel();
                }
            } else if (chatGift.mGiftBean.isH264()) {
                GiftPropertyEffect effect = chatGift.mGiftBean.relativeInfo.property.property_android.effectH264;
                if (effect != null) {
                    model = effect.toEffectModel();
                }
            } else if (chatGift.mGiftBean.isWebm()) {
                GiftPropertyEffect effect = chatGift.mGiftBean.relativeInfo.property.property_android.effectWebm;
                if (effect != null) {
                    model =  effect.toEffectModel();
                }
            } else {
                GiftPropertyEffect effect = chatGift.mGiftBean.relativeInfo.property.property_android.effect;
                if (effect != null) {
                    model =  effect.toEffectModel();
                }
            }
        }
        return model;
    }

    public boolean isWebmGift() {
        if (chatGift == null) {
            return false;
        } else {
            return chatGift.mGiftBean.isWebm();
        }
    }

    public boolean isH264Gift() {
        if (chatGift == null) {
            return false;
        } else {
            return chatGift.mGiftBean.isH264();
        }
    }

    public boolean isPngGroupGift() {
        if (chatGift == null) {
            return false;
        } else {
            return chatGift.mGiftBean.isPngGroup();
        }
    }

    @Override
    public boolean isPngGift() {
        if(null == chatGift) {
            return false;
        }

        // Any gift that is not FaceU, interactive, Tuya, WebM, 3D or virtual counts as a PNG gift,
        // so the default answer is true.
        if(chatGift.mGiftBean.isAndroidFaceU() || chatGift.mGiftBean.isAndroidInteractive()
                || chatGift.mGiftBean.isAndroidTuya()
                || chatGift.mGiftBean.isWebm() || chatGift.mGiftBean.is3DGift() || chatGift.mGiftBean.isVirtualGift()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isDoodleGift() {
        GiftEffectModel effectModel = getEffectModel();
        if (effectModel == null) {
            return false;
        }

        return false;
    }

    @Override
    public boolean isInteractiveGift() {
        // True only when an effect model exists and carries interactive info.
        GiftEffectModel effectModel = getEffectModel();
        if (effectModel == null) {
            return false;
        }

        return (effectModel.interactiveInfo != null);
    }

    @Override
    public String generateDoodleScript(String scripts) {
        GiftEffectModel effectModel = getEffectModel();
        if (effectModel == null) {
            return null;
        }

        return null;
    }

    @Override
    public String generateInteractiveScript(String scripts) {
        // Passes the raw scripts and the model's interactive info to InteractiveGiftManager. A
        // JSON error is printed and turns into null, the same result as having no model.
        GiftEffectModel effectModel = getEffectModel();
        if (effectModel == null) {
            return null;
        }
        try {
            return InteractiveGiftManager.generateScript(scripts, effectModel.interactiveInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadPng(final IGiftLoadListener listener) {
        // Reports failure to the listener right away when there is no effect model; otherwise the
        // outcome arrives later through the download callbacks.
        GiftEffectModel effectModel = getEffectModel();
        if (effectModel == null) {
            listener.fail(this);
            return;
        }

        // Both callbacks pass this RenderGiftInfo, not the downloaded data, to the listener;
        // success also passes the file root path reported by the download manager.
        GiftVideoManager.getInstance().downloadAsync(effectModel, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onSuccess(GiftEffectModel data, String fileroot) {
                listener.success(RenderGiftInfo.this, fileroot);
            }

            @Override
            public void onFailure(GiftEffectModel data) {
                // Failure is written to both the living log and the engine log before the listener
                // is told.
                LivingLog.error("RenderGiftInfo", "loadPng down fail Gift= " + data);
                LogManager.getInstance().d("doanload Png gift fail. " + data);
                listener.fail(RenderGiftInfo.this);
            }
        });
    }

    @Override
    public long getScreenShottime() {
        // Screenshot delay in milliseconds, 3000 when nothing usable is found.
        long time = 3000;
        try {
            if (null == chatGift || null == chatGift.mGiftBean) {
                return time;
            }
            String sTime = "3";
            // The related-info property takes precedence over the gift's own property; if neither
            // exists the default string "3" is parsed.
            if (chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.property != null
                    && chatGift.mGiftBean.relativeInfo.property.property_android != null) {
                sTime = chatGift.mGiftBean.relativeInfo.property.property_android.screenshottime;
            } else if (chatGift.mGiftBean.property != null && chatGift.mGiftBean.property.property_android != null) {
                sTime = chatGift.mGiftBean.property.property_android.screenshottime;
            }
            // The value is in seconds and may be fractional: "2.5" becomes 2500.0 and rounds to
            // 2500. A null or non-numeric string throws here, and the catch falls back to 3000.
            double dTime = Double.parseDouble(sTime) * 1000;
            return Math.round(dTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
