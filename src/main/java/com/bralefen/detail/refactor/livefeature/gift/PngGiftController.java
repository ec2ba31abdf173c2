/*
 * Starts the asset download for one chat gift and reports the resulting local file to a listener.
 * playGift wraps the gift in a RenderGiftInfo, stores it as the current gift and picks one of four
 * loaders by gift type. Each loader gives GiftVideoManager a callback that remembers which gift it
 * was made for. On success the callback drops the result unless that gift is still the current
 * one, then posts the matching ready call through ThreadUtils. On failure it posts
 * onDownloadFailed.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;

public class PngGiftController {
    /**
     * Set on each playGift call to a freshly built RenderGiftInfo. Callbacks compare against it by
     * reference, so a new call makes every earlier pending success stale, even for the same chat
     * gift.
     */
    RenderGiftInfo currentGiftInfo;

    /**
     * Can be null after detachListener. Each posted task therefore checks it when the task runs,
     * not when it is posted.
     */
    PngGiftListener listener;

    public PngGiftController(PngGiftListener listener) {
        this.listener = listener;
    }

    private void loadPng(RenderGiftInfo info) {
        LogManager.getInstance2().logMessage("PngGiftController", "loadPng start");
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = info.getEffectModel();
        // The instance initializer below copies info into the callback's own field. The callback
        // keeps pointing at this gift after currentGiftInfo moves on.
        GiftVideoManager.OnDownloadPngListener onDownloadPngListener = new GiftVideoManager.OnDownloadPngListener() {

            private IGiftInfo giftInfo;

            public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }

            {
                setGiftInfo(info);
            }

            @Override
            public void onSuccess(GiftEffectModel result, String localPath) {
                /**
                 * 检查之前的礼物是否被新礼物取代
                 */
                if (currentGiftInfo != giftInfo) {
                    // Reached when playGift ran again before this download finished. The stale
                    // result is only logged, and nothing reaches the listener.
                    LogManagerLite.getInstance().logMessage("PngGiftController", "loadPng success but current giftinfo changed.  " + info);
                    return;
                }
                // Delivery is posted rather than called directly, so a detachListener that lands
                // in between turns the task into a no-op.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPngReady(giftInfo, localPath);
                        }
                    }
                });
            }

            // Unlike onSuccess, failure skips the current-gift check. A superseded gift still
            // produces onDownloadFailed carrying its own info.
            @Override
            public void onFailure(GiftEffectModel model) {
                LivingLog.error("PngGiftController", "loadPng down fail Gift= " + model);
                LogManager.getInstance2().logMessage("PngGiftController", "loadPng gift fail. " + model);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(giftInfo);
                        }
                    }
                });
            }
        };
        // Returns immediately; one of the two callbacks above fires later with the outcome.
        manager.downloadAsync(model, onDownloadPngListener);
    }

    /**
     * Only forwards onGiftCleared. currentGiftInfo is left as it is, so a download still pending
     * for that gift can deliver after the clear.
     */
    public void clearGift() {
        if (listener != null) {
            listener.onGiftCleared();
        }
    }

    /**
     * Same flow as loadPng, except that a successful download ends in onPngGroupReady through the
     * notifyReady helper.
     */
    private void loadPngGroup(RenderGiftInfo info) {
        LogManager.getInstance2().logMessage("PngGiftController", "loadPngGroup start");
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = info.getEffectModel();
        GiftVideoManager.OnDownloadPngListener onDownloadPngListener = new GiftVideoManager.OnDownloadPngListener() {
            private IGiftInfo giftInfo;

            public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }

            {
                setGiftInfo(info);
            }

            @Override
            public void onSuccess(GiftEffectModel result, String localPath) {
                /**
                 * 检查之前的礼物是否被新礼物取代
                 */
                if (currentGiftInfo != giftInfo) {
                    LogManagerLite.getInstance().logMessage("PngGiftController", "loadPngGroup success but current giftinfo changed.  " + info);
                    return;
                }
                ThreadUtils.post(() -> notifyReady(localPath));

            }

            // Called from the posted lambda, so listener and giftInfo are read at delivery time.
            private void notifyReady(String localPath) {
                if (listener != null) {
                    listener.onPngGroupReady(giftInfo, localPath);
                }
            }

            // Reports failure without checking whether the gift is still current, like the other
            // loaders.
            @Override
            public void onFailure(GiftEffectModel model) {
                LivingLog.error("PngGiftController", "loadPngGroup down fail Gift= " + model);
                LogManager.getInstance2().logMessage("PngGiftController", "loadPngGroup gift fail. " + model);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(giftInfo);
                        }
                    }
                });
            }
        };
        manager.downloadAsync(model, onDownloadPngListener);
    }

    /**
     * Success is delivered as onVideoReady with a loop count of 1.
     */
    private void loadWebm(RenderGiftInfo info) {
        LogManager.getInstance2().logMessage("PngGiftController", "loadWebm start");
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = info.getEffectModel();
        // Here the gift is attached by calling setGiftInfo on the new object, which returns the
        // same callback, instead of through an initializer. giftInfo is still set before
        // downloadAsync can call back.
        GiftVideoManager.OnDownloadPngListener onDownloadPngListener = new GiftVideoManager.OnDownloadPngListener() {

            IGiftInfo giftInfo;

            public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }

            @Override
            public void onSuccess(GiftEffectModel model, String localPath) {
                /**
                 * 检查之前的礼物是否被新礼物取代
                 */
                if (currentGiftInfo != giftInfo) {
                    LogManagerLite.getInstance().logMessage("PngGiftController", "loadWebm success but current giftinfo changed.  " + info);
                    return;
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoReady(giftInfo, localPath, 1);
                        }
                    }
                });
            }

            @Override
            public void onFailure(GiftEffectModel model) {
                LivingLog.error("PngGiftController", "loadPng down fail Gift= " + model);
                LogManager.getInstance2().logMessage("PngGiftController", "loadWebm gift fail. " + model);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(giftInfo);
                        }
                    }
                });
            }
        }.setGiftInfo(info);
        manager.downloadAsync(model, onDownloadPngListener);
    }

    /**
     * Success is delivered as onAnimationReady with a loop count of 1.
     */
    private void loadMp4(RenderGiftInfo info) {

        LogManager.getInstance2().logMessage("PngGiftController", "loadMp4 start");
        GiftVideoManager manager = GiftVideoManager.getInstance();
        GiftEffectModel model = info.getEffectModel();
        GiftVideoManager.OnDownloadPngListener onDownloadPngListener = new GiftVideoManager.OnDownloadPngListener() {

            private IGiftInfo giftInfo;

            public GiftVideoManager.OnDownloadPngListener setGiftInfo(IGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }

            {
                setGiftInfo(info);
            }

            @Override
            public void onSuccess(GiftEffectModel result, String localPath) {
                /**
                 * 检查之前的礼物是否被新礼物取代
                 */
                if (currentGiftInfo != giftInfo) {
                    LogManagerLite.getInstance().logMessage("PngGiftController", "loadMp4 success but current giftinfo changed.  " + info);
                    return;
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAnimationReady(giftInfo, localPath, 1);
                        }
                    }
                });
            }

            @Override
            public void onFailure(GiftEffectModel model) {
                LivingLog.error("PngGiftController", "loadMp4 down fail Gift= " + model);
                LogManager.getInstance2().logMessage("PngGiftController", "loadMp4 gift fail. " + model);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed(giftInfo);
                        }
                    }
                });
            }
        };
        manager.downloadAsync(model, onDownloadPngListener);
    }


    /**
     * Callbacks already posted still run but find a null listener and do nothing. Downloads
     * themselves are not stopped.
     */
    public void detachListener() {
        this.listener = null;
    }

    /**
     * Checks types in a fixed order: png group, H264, webm, then plain png. A gift matching more
     * than one type is loaded by the first match. currentGiftInfo is replaced even when false is
     * returned for an unsupported type, and that still makes older pending successes stale.
     */
    public boolean playGift(ChatGift gift) {
        currentGiftInfo = new RenderGiftInfo(gift);

        if (currentGiftInfo.isPngGroupGift()) {
            loadPngGroup(currentGiftInfo);
            return true;
        } else if (currentGiftInfo.isH264Gift()) {
            loadMp4(currentGiftInfo);
            return true;
        } else if (currentGiftInfo.isWebmGift()) {
            loadWebm(currentGiftInfo);
            return true;
        } else if (currentGiftInfo.isPngGift()) {
            loadPng(currentGiftInfo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Implementations receive every call from a task posted through ThreadUtils. The paths are
     * those GiftVideoManager reports for the downloaded file, and this controller always passes 1
     * as loopCount.
     */
    public interface PngGiftListener {
        void onPngReady(IGiftInfo giftInfo, String pngPath);
        void onPngGroupReady(IGiftInfo giftInfo, String pngPath);
        void onDownloadFailed(IGiftInfo giftInfo);
        void onGiftCleared();
        void onAnimationReady(IGiftInfo giftInfo, String filePath, int loopCount);
        void onVideoReady(IGiftInfo giftInfo, String filePath, int loopCount);
    }
}
