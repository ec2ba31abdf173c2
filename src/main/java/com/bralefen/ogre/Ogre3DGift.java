/*
 * Plays a downloaded 3D gift effect on an Ogre widget layer and reports its progress through an
 * animation callback and a capture callback. play() downloads the effect; on success
 * startCapture() runs on an IO job, builds a Gift3DLayer with this object as its listener, and
 * arms a delayed capture notice. The layer then calls onNotify(), which starts a 15 fps timer that
 * fires track events or tears the session down. The idle and complete flags, shared across
 * threads, make each teardown and end report happen once per session.
 */
package com.bralefen.ogre;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.ogre.model.Ogre3DAnimate;
import com.bralefen.ogre.model.Ogre3DInfo;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.widget.OgreWidget;
import com.bralefen.video_render.widget.ogre.Gift3DLayer;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Ogre3DGift implements IGift3DBaseListener {
    RenderGiftInfo giftInfo;
    EffectAnimCallback animCallback;
    Ogre3DInfo ogre3DInfo;
    /**
     * True when no capture session is active; startCapture() ignores calls while it is false.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * False from startCapture() until the end of the session has been reported, so finish()
     * reports the end only once.
     */
    private AtomicBoolean complete = new AtomicBoolean(true);
    private AnimCaptureCallback captureCallback;
    private OgreWidgetListener widgetListener;
    private BaseTimer timer;
    private int animateCount;
    private List<Ogre3DAnimate> animates;
    private int animateIndex;
    private long startTime;
    /**
     * Total length in milliseconds of one pass over the track list, used only when loop is set.
     */
    private float durationMs;
    private boolean loop;
    private final int fps = 15;
    private Gift3DLayer layer;

    /**
     * Releases any earlier timer first, so only one schedule drives the track events.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.release();
        }
        timer = new BaseTimer();
    }


    /**
     * A second call while a session is active returns at once. The capture notice fires after the
     * gift's screenshot time, or after 3000 ms when giftInfo is null, and is skipped if the
     * session has already gone idle.
     */
    final void startCapture(String path) {
        if (!idle.get()) {
            return;
        }
        idle.set(false);
        complete.set(false);
        createLayer(path, this);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captureCallback != null && !idle.get()) {
                    captureCallback.onAnimCaptured();
                }
            }
        }, giftInfo != null ? giftInfo.getScreenShottime() : 3000L);
    }

    private void sendEvent(int animateId) {
        dispatchLayerEvent(2, animateId);
    }

    public void play(RenderGiftInfo giftInfo, EffectAnimCallback cb, AnimCaptureCallback captureCb, boolean useCDN) {
        this.giftInfo = giftInfo;
        this.animCallback = cb;
        this.captureCallback = captureCb;
        // The listener is handed the gift being played, so a later play() call makes this
        // download's result stale.
        GiftVideoManager.getInstance().downloadAsync(giftInfo.getEffectModel(), new GiftVideoManager.OnDownloadPngListener() {
            // gift this download was started for
            RenderGiftInfo giftInfo;

            @Override
            public void onSuccess(GiftEffectModel model, String folderName) {
                // Identity check: a newer play() call has replaced the gift, so this result is
                // dropped.
                if (Ogre3DGift.this.giftInfo != giftInfo) {
                    LogManagerLite.getInstance().logEvent("load3D success but current giftinfo changed.  " + Ogre3DGift.this.giftInfo);
                    return;
                }
                JobWorker.submit_IO(() -> {
                    LivingLog.log("Ogre3DGift", "load3D down success , do startCapture");
                    startCapture(folderName);
                });
            }

            @Override
            public void onFailure(GiftEffectModel model) {
                LivingLog.log("Ogre3DGift", "load3D down fail Gift= " + model);
                LogManager.getInstance2().d("doanload 3D gift fail. " + model);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Ogre3DGift.this.giftInfo != giftInfo) {
                            return;
                        }
                        // Reports to whichever callbacks are set, since playback never started.
                        // Stop followed by start is the error sequence used throughout.
                        if (Ogre3DGift.this.animCallback != null) {
                            Ogre3DGift.this.animCallback.onAnimStop();
                            Ogre3DGift.this.animCallback.onAnimStart();
                        }
                        if (Ogre3DGift.this.captureCallback != null) {
                            Ogre3DGift.this.captureCallback.onAnimCaptured();
                        }
                    }
                });
            }

            // Called right after the anonymous class is built, with the giftInfo that play() has
            // just stored.
            public GiftVideoManager.OnDownloadPngListener setGiftInfo(RenderGiftInfo giftInfo) {
                this.giftInfo = giftInfo;
                return this;
            }
        }.setGiftInfo(this.giftInfo));
    }

    /**
     * Requires setWidgetListener() to have been called first. Any existing layer is destroyed
     * before the new one takes its place.
     */
    void createLayer(String path, IGift3DBaseListener listener) {
        OgreWidget widget = widgetListener.obtainOgreWidget(false);
        widget.setShowInSmallVideo(true);
        if (layer != null) {
            layer.destroy();
        }
        layer = new Gift3DLayer();
        layer.setListener(listener);
        layer.showGift(widget, path);
    }

    /**
     * Returns without scheduling anything when the info is missing or invalid. When the track list
     * is null, the count is still set to 0.
     */
    public void startAnimation() {
        if (ogre3DInfo == null || !ogre3DInfo.isValid()) {
            return;
        }
        loop = ogre3DInfo.loop;
        animates = ogre3DInfo.animates;
        // The duration is in seconds, so for example 2.5 gives 2500 ms.
        durationMs = ogre3DInfo.duration * 1000;
        animateCount = animates != null ? animates.size() : 0;
        if (animates == null) {
            return;
        }

        animateIndex = 0;
        startTime = System.currentTimeMillis();
        resetTimer();
        // The task runs every 1000 / 15 = 66 ms (integer division). Each tick sends at most one
        // track. A track timed at 1.0 s therefore fires on the first tick at or after 1000 ms,
        // which is at 1056 ms.
        timer.schedule(new BaseTimerTask() {
            @Override
            public void run() {
                long dtTime = System.currentTimeMillis() - startTime;
                // Once elapsed time reaches the duration, the track index and the clock restart,
                // so the tracks play again from the first one.
                if (loop && dtTime >= durationMs) {
                    animateIndex = 0;
                    startTime = System.currentTimeMillis();
                    dtTime = System.currentTimeMillis() - startTime;
                }
                if (animateIndex < animateCount && animates != null && animateIndex <= animates.size() - 1 &&
                        animates.get(animateIndex) != null && dtTime >= animates.get(animateIndex).time * 1000) {
                    sendEvent(animates.get(animateIndex).track);
                    animateIndex++;
                }
            }
        }, 0, 1000 / fps);
    }

    /**
     * Unlike stopAndRelease(), this leaves the timer untouched.
     */
    public void stop() {
        removeLayer(false);
        idle.set(true);
    }

    public void stopAndRelease(boolean isRelease) {
        if (timer != null) {
            timer.release();
        }
        removeLayer(isRelease);
        idle.set(true);
    }

    /**
     * Clearing the layer makes later dispatchLayerEvent() calls do nothing. The widget is
     * destroyed with a callback that ignores its result.
     */
    void removeLayer(boolean isRelease) {
        if (layer != null) {
            layer.stopGift(isRelease);
            layer = null;
        }
        if (widgetListener != null) {
            widgetListener.destroyOgreWidget(aBoolean -> {
            });
        }
    }

    @Override
    public String onRequireMessage(int what, String message) {
        return null;
    }

    @Override
    public int onNotify(int what, int par1, String arg) {
        int result = 0;
        // Code 16531 starts the track timer and reports onAnimStop. Every teardown branch checks
        // idle, so the teardown runs only once even if several codes arrive.
        if (what == 16531) {
            startAnimation();
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (animCallback != null) {
                        animCallback.onAnimStop();
                    }
                }
            });
        } else if (what == 16532) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (!idle.get()) {
                        idle.set(true);
                        complete.set(true);
                        stopAndRelease(false);
                        if (animCallback != null) {
                            animCallback.onAnimEnd();
                        }
                    }
                }
            });
        } else if (what == 4096) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (!idle.get()) {
                        idle.set(true);
                        complete.set(true);
                        stopAndRelease(false);
                        if (animCallback != null) {
                            animCallback.onAnimStart();
                        }
                    }
                }
            });
        } else if (what == -66666) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (!idle.get()) {
                        idle.set(true);
                        complete.set(true);
                        stopAndRelease(false);
                        if (animCallback != null) {
                            animCallback.onAnimEnd();
                        }
                    }
                }
            });
        }
        // Always returns 0 for every code.
        return result;
    }

    /**
     * Clearing the callbacks keeps runnables already posted from reporting after destroy.
     */
    public void destroy() {
        removeLayer(false);
        captureCallback = null;
        animCallback = null;
        idle.set(true);
        if (timer != null) {
            timer.release();
            timer = null;
        }
    }

    public void finish() {
        // Does nothing once onNotify() or an earlier finish() has already marked the session
        // complete.
        if (!complete.get()) {
            complete.set(true);
            stopAndRelease(false);
            if (animCallback != null) {
                animCallback.onAnimEnd();
            }
        }
    }

    /**
     * Returns true whether or not a layer exists.
     */
    boolean dispatchLayerEvent(int eventType, int value) {
        if (layer != null) {
            layer.selectGiftTrack(eventType, value);
        }
        return true;
    }

    public void setWidgetListener(OgreWidgetListener listener) {
        this.widgetListener = listener;
    }

}
