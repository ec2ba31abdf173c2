/*
 * Queues incoming live-room chat gifts and plays them one at a time, picking for each gift a PNG
 * controller, an engine-rendered effect (virtual PK, 3D, virtual or face effect through the host
 * listener), or a local transition animation with a title banner. addChatGift2 inserts each gift
 * into giftQueue by priority and tries to start the head, and animDoing keeps a second gift from
 * starting while one is playing. Every completion path (engine callbacks, GiftWidget events,
 * BigGiftView's load-next request, the 90-second timeout) ends in startNextGift. startNextGift
 * runs the banner exit animation and then posts MSG_LOAD_NEXT_ANIM to a main-looper handler, whose
 * handling calls loadNextBig. loadNextBig clears animDoing and serves the separate full-screen
 * queue, drawn on VoteSurface, before the next big gift. The host must call setWrapperListener
 * before engine or PNG playback can happen, and release detaches views and drops pending messages.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigInfo;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigManager;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.env.WidgetZorder;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.GiftWidget;
import com.bralefen.views.VoteSurface;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.lorriro.media.LorriRoContextSingleton;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the callback target for engine effect events, handler messages, BigGiftView's request
 * for the next gift, VoteSurface's full-screen end and PNG controller events, so all of them act
 * on the same queues and flags.
 */
public class BigGiftWrapper implements EffectAnimCallback, WeakHandler.IHandler,BigGiftView.LoadNextBigGiftListener,
        VoteSurface.playFullParticleAnimCallBack, com.bralefen.detail.refactor.livefeature.gift.PngGiftController.PngGiftListener {
    /**
     * When true, addChatGift2 drops face-effect-style gifts addressed to someone other than the
     * local user instead of queueing them.
     */
    private boolean anchorSupportFaceU;
    private AnimCaptureCallback animCaptureCallback;

    /**
     * Starts false, and the constructor sets it true; loadNextBig and the full-screen end message
     * check it before starting the next queued big gift.
     */
    private AtomicBoolean enabled = new AtomicBoolean();
    /**
     * True from the moment playBigAnim accepts a gift until loadNextBig runs; while set,
     * playBigAnim refuses new gifts so they stay at the queue head, and type-0 full-screen gifts
     * wait as well.
     */
    public AtomicBoolean animDoing = new AtomicBoolean(false);
    /**
     * Holds only waiting gifts: the head is polled as soon as playBigAnim accepts it, so the
     * playing gift is tracked in currentGift rather than in the queue.
     */
    private LinkedList<ChatGift> giftQueue = new LinkedList<>();//大礼物队列
    /**
     * The head stays in the queue while its animation plays; MSG_FULL_SCREEN_SHOW polls it once
     * VoteSurface reports the end.
     */
    private LinkedList<ChatGift> fullScreenQueue = new LinkedList<>();//全屏礼物队列
    /**
     * Bound to the main looper, so the next-gift load, the timeout and the full-screen end all run
     * on the main thread however they were triggered.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private BigGiftShowListener showListener;
    private BigGiftWrapperListener wrapperListener;
    private boolean fullScreenMode = false;//直播是否全屏展示
    private boolean faceUEnabled = true;
    /**
     * animPicUrl, giftId, title and amount are filled by prepareGift and buildTitle and read later
     * by playTransAnim, so they describe the most recently prepared gift.
     */
    private String animPicUrl; // 大礼物特效图片
    private String giftId; // 礼物id
    private String title; // 显示文字
    private long amount; // 礼物数量
    /**
     * Set when playBigAnim starts a gift and again by prepareGift; banner updates, timeout reports
     * and send-together comparisons all read it.
     */
    private ChatGift currentGift; // 当前正在播放的礼物

    private GiftBroadAnimAware broadAnimAware;
    private boolean visibleState = true;
    /**
     * The receiver, round index and last-arrival time of the current send-together round, updated
     * by recordSendTogetherIndex and cleared by resetState.
     */
    private String sendTogetherReceiverUid = "";//连送默认主播id ""
    private int sendTogetherIndex = 0;//连送默认顺序index 0
    private long sendTogetherTime = 0;

    /**
     * Written by the caller and by the download completion callback; volatile makes each write
     * visible to the other thread.
     */
    public volatile boolean soDownloading = false;
    private boolean slEntryInited = false;
    private boolean pkMode = false;
    private boolean linkRoomMode =false;
    /**
     * Receiver-name highlight colours for PK titles, indexed by the PK slot number after
     * buildTitle clamps it to 1..2.
     */
    private int[] pkColors = {Color.parseColor("#ff55c1"), Color.parseColor("#00b1ef")};
    /**
     * Set when the PNG controller accepts a gift; checkPngPlaying2 and the widget end callbacks
     * clear it.
     */
    private boolean pngGiftPlaying = false;
    /**
     * Created lazily by showGiftWidget and reused for later gifts; releaseGiftWidget detaches it
     * from the render engine but keeps the object, and only release drops it.
     */
    GiftWidget giftWidget;
    /**
     * One listener instance serves every widget playback, and showGiftWidget overwrites its
     * giftInfo each time.
     */
    private GiftListener giftListener = new GiftListener();
    /**
     * Set true only in playLeftAnim and set false by loadNextBig when nothing is left to play.
     */
    private boolean showingBigGift = false;
    private BigGiftView bigGiftView;
    private GiftBroadcastView broadcastView;
    private VoteSurface voteSurface;
    private com.bralefen.detail.refactor.livefeature.gift.PngGiftController pngGiftController;
    private SpannableString titleSpan;
    private ProomGiftListener proomGiftListener;
    LeftGiftAnimView leftAnimView;
    /**
     * Parsed once in the constructor; keys are skin ids as strings and values are JSON for
     * WorldRedPacketSkinConfigInfo, read when a type-1 full-screen gift is loaded.
     */
    private Map<String,String> skinConfigMap;
    /**
     * bigGiftView, broadcastView and voteSurface may be null and are checked before use, but
     * leftAnimView must be non-null because it is dereferenced before it is stored.
     */
    public BigGiftWrapper(BigGiftView bigGiftView, GiftBroadcastView broadcastView,
                          VoteSurface voteSurface, LeftGiftAnimView leftAnimView) {
        this.bigGiftView = bigGiftView;
        this.broadcastView = broadcastView;
        this.voteSurface = voteSurface;
        // The controller is given this wrapper as its listener, so PNG playback events come back
        // into the same queue logic.
        pngGiftController = new com.bralefen.detail.refactor.livefeature.gift.PngGiftController(this);
        if (bigGiftView != null) {
            bigGiftView.setLoadNextListener(this);
        }
        if (voteSurface != null) {
            voteSurface.setPlayCallback(this);
        }
        enabled.set(true);
        //是否开启动画隐藏逻辑
        leftAnimView.setExitEnabled(false);
        this.leftAnimView = leftAnimView;
        String skinJson = PreferenceManagerLite.getWorldRedpacketSkinConfig();
        skinConfigMap = JSONUtils.toStringMap(skinJson);
    }

    /**
     * Gives the same answer as the pkMode rule in buildTitle without its link-room case: the gift
     * needs PK info with a supported player and must not be a hide-repeat gift.
     */
    private boolean isPkGift(ChatGift chatBean) {
        int pkGift = 0;
        GiftRelativeInfo relativeInfo = chatBean.mGiftBean.relativeInfo;
        if (relativeInfo != null && relativeInfo.property != null) {
            if (relativeInfo.property.isHideRepeatGift()) {
                pkGift = 1;
            }
        }
        // A hide-repeat property sets pkGift to 1, which forces false even inside a PK.
        return chatBean.mPkInfo == null || !chatBean.mPkInfo.hasSupportPlayer() || pkGift != 0 ? false : true;
    }

    /**
     * Returns true only after the native library has loaded and LorriRoContextSingleton.init
     * succeeded. If the files are present but loading fails, it returns false and tries again on
     * the next call. If the files are missing, it starts at most one download and returns false.
     */
    private boolean ensureSLEntryLoaded() {
        if (!slEntryInited) {
            String[] so = FilesWishList.SL_ENTRY_SO_FILES;
            List<String> wishFiles = Arrays.asList(so);
            DynamicLoaderMgr downloader = DynamicLoaderMgr.getInstance();
            if (downloader.isDownloaded(wishFiles)) {
                try {
                    // A load failure is only logged; init is still attempted, and slEntryInited is
                    // set only when init succeeds.
                    System.loadLibrary("SLEntry");
                } catch (Throwable t) {
                    LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so已经存在 throwable1:" + t);
                }
                try {
                    LorriRoContextSingleton.init(true);
                    slEntryInited = true;
                    LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so已经存在  isSLEntrySoInited：" + slEntryInited);
                } catch (Throwable t) {
                    LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so已经存在 throwable2:" + t);
                }
            } else {
                LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so需要下载 isSoDownloading：" + soDownloading);
                //判断so动态加载是否需要下载
                if (!soDownloading) {
                    //触发下载
                    soDownloading = true;
                    // Every library file gets the same priority value.
                    HashMap<String, Integer> priorityList = new HashMap<>();
                    for (String name : so) {
                        priorityList.put(name, 100);
                    }
                    downloader.download(new DynamicLoadListener() {
                        @Override
                        public void onComplete(boolean success, CompleteType type) {
                            // Cleared before the load attempt, so after a failed download the next
                            // send-together gift can start a new one.
                            soDownloading = false;
                            if (success) {
                                try {
                                    System.loadLibrary("SLEntry");
                                    LorriRoContextSingleton.init(true);
                                    slEntryInited = true;
                                    LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so下载成功 isSLEntrySoInited：" + slEntryInited + ",isSoDownloading:" + soDownloading);
                                } catch (Throwable t) {
                                    LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so下载成功 throwable3:" + t);
                                }
                            } else {
                                LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so下载失败");
                            }
                        }

                        @Override
                        public void onProgress(float progress) {

                        }
                    }, priorityList);
                    LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 so下载中...");
                }
                // The gift that triggered the download is not queued; addChatGift2 drops it when
                // this returns false.
                return false;
            }
        }
        return slEntryInited;
    }

    /** 播放大礼物动画，返回<tt>true</tt>表示该礼物可以出队 */
    private boolean playBigAnim(ChatGift chatBean) {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper doBigAnim()");
        // A gift arriving while another plays is refused, so it stays at the queue head until
        // loadNextBig retries it.
        if (animDoing.get()) {
            if (chatBean != null && chatBean.mGiftBean != null && chatBean.mAuthorBean != null) {
                LogManager.getInstance2().i("BigGiftWrapper", "bigGift, canAnim: false, giftId:"
                        + chatBean.mGiftBean.giftid + ", giftName:" + chatBean.mGiftBean.giftname
                        + ", senderId:" + chatBean.mAuthorBean.getUid());
            }
            return false;
        }
        // A gift without bean or sender returns true so the caller polls it out instead of letting
        // it block the head; animDoing is not set in this case.
        if (chatBean == null || chatBean.mGiftBean == null || chatBean.mAuthorBean == null) {
            LogManager.getInstance2().i("BigGiftWrapper", "bigGift, canAnim, chatBean.giftInfo or chatBean.sender  is null:");
            return true;
        }
        // Set before any routing, so gifts added while this one is being set up are queued instead
        // of started.
        animDoing.set(true);
        // Copies the property from relativeInfo when the gift lacks its own, so later code reading
        // mGiftBean.property sees a value.
        if (chatBean.mGiftBean.property == null) {
            if (chatBean.mGiftBean.relativeInfo != null && chatBean.mGiftBean.relativeInfo.property != null) {
                chatBean.mGiftBean.property = chatBean.mGiftBean.relativeInfo.property;
            }
        }
        LogManager.getInstance2().i("gift", "bigGift, doBigAnim, giftId:"
                + chatBean.mGiftBean.giftid + ", giftName:" + chatBean.mGiftBean.giftname + ", senderId:" + chatBean.mAuthorBean.getUid() + " - " +
                chatBean.mGiftBean.isVirtualPKGift());
        if (bigGiftView != null) {
            bigGiftView.reset();
        }
        //大礼物接入engine
        if(wrapperListener!=null){
            currentGift = chatBean;
            GiftUtil.setCurrentGift(chatBean);
            if(pngGiftController.playGift(chatBean)){
                LogManager.getInstance2().i("BigGiftWrapper", "mPngGiftController.showGift(chatBean)");
                pngGiftPlaying = true;
                scheduleTimeout();
                return true;
            }
        }
        // Fills the title, picture URL, amount and currentGift before any effect path, because the
        // fallbacks and banner callbacks read them later.
        prepareGift(chatBean);
        // Virtual PK gifts on face-effect hardware are rendered by the host, and their outcome
        // returns through this wrapper's EffectAnimCallback methods.
        if (HardwareSupport.useFaceU() && chatBean.mGiftBean.relativeInfo != null && chatBean.mGiftBean.isVirtualPKGift()) {
            RenderGiftInfo giftInfo = new RenderGiftInfo(chatBean);
            wrapperListener.doVirtualPK(giftInfo, this, animCaptureCallback);
            scheduleTimeout();
            return true;
        }
        // Every remaining gift goes through playLocalEffect, which returns true on all paths, so
        // the gift is polled.
        return playLocalEffect(chatBean);
    }


    /**
     * Shows the left-side banner variant, marks a big gift as showing and notifies showListener of
     * the start.
     */
    private void playLeftAnim() {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper doBigLeftAnim()");
        LivingLog.debug("BigGiftWrapper", "doBigLeftAnim() called");
        String title = this.title;
        // PK gifts replace the prepared title with a short prefix plus the receiver's verified
        // name; the receiver's uid becomes the view's target key.
        if (currentGift != null && currentGift.mReceiver != null) {
            boolean isPK = isPkGift(currentGift);
            if (isPK) {
                title = "给" + currentGift.mReceiver.getVerifiedName();
            }
            leftAnimView.setTargetKey(currentGift.mReceiver.uid);
            leftAnimView.setMarqueeText(title,titleSpan);
        }
        showingBigGift = true;
        if (showListener != null) {
            showListener.onBigGiftStart();
        }
        LivingLog.debug("zhangsanfeng","BigGiftWrapper isShowingBigGift = true");
        leftAnimView.setGiftData(currentGift,false,true);
        leftAnimView.startAnimIfNecessary();
    }

    /**
     * Returns the delay in milliseconds that startNextGift waits before loading the next gift: 500
     * when the left view exists, otherwise 0.
     */
    private long exitLeftAnim() {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper doBigLeftExitAnim()");
        if (leftAnimView != null) {
            leftAnimView.startExit();
            return 500;
        }
        return 0;
    }

    /**
     * The host's useLeftBigAnim choice decides between the left-side banner and the broadcast
     * view; the broadcast view is keyed to the receiver uid, or to null when there is none.
     */
    private void enterBroadcastAnim() {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper doBroadcastEnterAnim()");
        if (isLeftAnimMode()) {
            if (broadAnimAware != null) {
                broadAnimAware.onAnimStart();
            }
            playLeftAnim();
        } else {
            if (broadcastView != null) {
                if (currentGift != null && currentGift.mReceiver != null) {
                    broadcastView.setTargetKey(currentGift.mReceiver.uid);
                } else {
                    broadcastView.setTargetKey(null);
                }
                broadcastView.show();
            }
        }
    }

    /**
     * The returned duration becomes the delay of MSG_LOAD_NEXT_ANIM, so the next gift starts only
     * after the banner has left.
     */
    private long exitBroadcastAnim() {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper doBroadcastExitAnim()");
        if (isLeftAnimMode()) {
            return exitLeftAnim();
        } else {
            if (broadcastView != null) {
                return  broadcastView.hide();
            }
        }
        return 0;
    }

    /**
     * Decides between a host-rendered effect and the local transition animation, and returns true
     * on every path so the caller polls the gift.
     */
    private boolean playLocalEffect(ChatGift chatBean) {
        //播放本地同效果
        boolean toMe = chatBean != null && chatBean.mReceiver != null
                && chatBean.mReceiver.getUid() != null
                && chatBean.mReceiver.getUid().equals(UserUtilsLite.getUid());
        // chatBean is dereferenced here without a check; playBigAnim guarantees it and its gift
        // bean are non-null.
        LivingLog.info("wzt-u", "doLocalEffect, toMe:" + toMe + ", relativeInfo:" + chatBean.mGiftBean.relativeInfo);
        GiftRelativeInfo relativeInfo = chatBean.mGiftBean.relativeInfo;
        boolean faceUtoMe = false;
        String senderId = chatBean.mAuthorBean != null ? chatBean.mAuthorBean.uid : "";
        LogManager.getInstance2().i("BigGiftWrapper", "faceU, doLocalEffect, giftId:" + giftId + ", title:" + title + ", useFaceU:" + HardwareSupport.useFaceU() + ", senderId:" + senderId);
        // Host effects are considered only when the hardware supports face effects and the host
        // reports support; otherwise faceUtoMe stays false and the transition animation plays.
        if (HardwareSupport.useFaceU() && wrapperListener != null && wrapperListener.isSupportFaceU()) {
            if (relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
                GiftPropertyAndroid androidProperty = relativeInfo.property.property_android;
                // Gifts addressed to the local user may use any of the four effect kinds, while
                // the branch below handles others' gifts only for 3D and virtual kinds.
                if (toMe && (androidProperty.isFaceU() || androidProperty.isInteractive() || androidProperty.is3DGift() || androidProperty.iseffectVirtualGift())) {
                    GiftPropertyEffect effect = androidProperty.effect;
                    // Without an effect description nothing is sent to the host, and the code
                    // falls through to the transition animation.
                    if (effect != null) {
                        String faceu_repeat_num = androidProperty.faceuRepeatNum;
                        GiftEffectModel model = effect.toEffectModel();
                        if (androidProperty.isInteractive()) {
                            model.interactiveInfo = chatBean.mGiftBean.interactive_info;
                        }
                        String model_url = model.url;
                        LivingLog.info("wzt-u", "url:" + model_url);
                        // A destroyed host leaves faceUtoMe false, so the transition animation
                        // runs instead.
                        if (!wrapperListener.isDestroyed()) {
                            LogManager.getInstance2().i("BigGiftWrapper", "faceU, before doRandomFaceU, giftId:" + giftId + ", title:" + title + ", pic:" + model_url);
                            GiftUtil.setCurrentAnimUrl(model_url);
                            // When 3D gifts are turned off in preferences, the transition
                            // animation plays and the method returns at once, skipping the timeout
                            // and the fallback below.
                            if (androidProperty.is3DGift()) {
                                if (PreferenceManager.is3DGiftEnabled()) {
                                    RenderGiftInfo giftInfo = new RenderGiftInfo(chatBean);
                                    wrapperListener.do3DGift(giftInfo, this, animCaptureCallback);
                                } else {
                                    playTransAnim();
                                    return true;
                                }
                            } else if (androidProperty.iseffectVirtualGift()) {
                                RenderGiftInfo giftInfo = new RenderGiftInfo(chatBean);
                                wrapperListener.doVirtualGift(giftInfo, this, animCaptureCallback);
                            } else {
                                // The repeat count defaults to 2; a numeric faceuRepeatNum
                                // replaces it ("3" gives 3, while "abc" is swallowed and leaves
                                // 2), and an empty value on an interactive gift gives 1.
                                int repeatNum = 2;
                                if (!TextUtils.isEmpty(faceu_repeat_num)) {
                                    try {
                                        repeatNum = Integer.parseInt(faceu_repeat_num);
                                    } catch (Exception e) {
                                    }
                                } else if (androidProperty.isInteractive()) {
                                    repeatNum = 1;
                                }
                                wrapperListener.doFaceUGift(model, this, animCaptureCallback, repeatNum);
                            }
                            // The timeout is armed and faceUtoMe is set, so the transition
                            // fallback below is skipped while the host plays the effect.
                            scheduleTimeout();
                            faceUtoMe = true;
                        }
                    }
                }
                //非自己收到的礼物
                else if (androidProperty.is3DGift() || androidProperty.iseffectVirtualGift()) {
                    GiftPropertyEffect effect = androidProperty.effect;
                    if (effect != null) {
                        String faceu_repeat_num = androidProperty.faceuRepeatNum;
                        GiftEffectModel model = effect.toEffectModel();
                        if (androidProperty.isInteractive()) {
                            model.interactiveInfo = chatBean.mGiftBean.interactive_info;
                        }
                        String model_url = model.url;
                        LivingLog.info("wzt-u", "url:" + model_url);
                        if (!wrapperListener.isDestroyed()) {
                            LogManager.getInstance2().i("BigGiftWrapper", "faceU, before doRandomFaceU, giftId:" + giftId + ", title:" + title + ", pic:" + model_url);
                            GiftUtil.setCurrentAnimUrl(model_url);
                            if (androidProperty.is3DGift()) {
                                if (PreferenceManager.is3DGiftEnabled()) {
                                    RenderGiftInfo giftInfo = new RenderGiftInfo(chatBean);
                                    wrapperListener.do3DGift(giftInfo, this, animCaptureCallback);
                                } else {
                                    playTransAnim();
                                    return true;
                                }
                            } else if (androidProperty.iseffectVirtualGift()) {
                                RenderGiftInfo giftInfo = new RenderGiftInfo(chatBean);
                                wrapperListener.doVirtualGift(giftInfo, this, animCaptureCallback);
                            } else {
                                int repeatNum = 2;
                                if (!TextUtils.isEmpty(faceu_repeat_num)) {
                                    try {
                                        repeatNum = Integer.parseInt(faceu_repeat_num);
                                    } catch (Exception e) {
                                    }
                                } else if (androidProperty.isInteractive()) {
                                    repeatNum = 1;
                                }
                                wrapperListener.doFaceUGift(model, this, animCaptureCallback, repeatNum);
                            }
                            scheduleTimeout();
                            faceUtoMe = true;
                        }
                    }
                }
            }
        }
        // Reached when no host effect was started; the banner and picture animation are driven
        // from the data prepareGift stored.
        if (!faceUtoMe) {
            LogManager.getInstance2().i("BigGiftWrapper", "doTransAnim() faceUtoMe = " + faceUtoMe);
            playTransAnim();
        }
        return true;
    }

    /**
     * With addNextSprite true the widget is released and the load-next message is posted, which
     * also hides the banner; with false, loadNextBig runs directly and keeps the widget, so the
     * next send-together sprite joins the same playback.
     */
    private void playNextSpriteAnim(boolean addNextSprite,boolean clearAnimLayer) {
        //执行下个礼物效果，清除上个礼物
        if(clearAnimLayer){
            if (leftAnimView != null) {
                leftAnimView.clear();
            }
        }
        if (addNextSprite){
            releaseGiftWidget();
            // A delay of 0 still defers the load to a later main-looper turn, after the current
            // widget callback returns.
            handler.sendEmptyMessageDelayed(MSG_LOAD_NEXT_ANIM,0);
            LogManager.getInstance2().i(
                    "gift-sendTogether",
                    "showGift----doNextSpriteAnim "+"一起送已结束，清除渲染层 隐藏大礼物通道 延时500ms 执行下一个礼物");
        } else {
            loadNextBig();
            LogManager.getInstance2().i(
                    "gift-sendTogether",
                    "showGift----doNextSpriteAnim "+"一起送未结束，继续执行下一个礼物");
        }
    }

    /**
     * Uses animPicUrl, title, giftId and amount from the last prepareGift; currentGift must be
     * non-null whenever broadcastView exists.
     */
    private void playTransAnim() {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper doTransAnim()");
        LogManager.getInstance2().i("BigGiftWrapper", "doTransAnim()");
        GiftUtil.setCurrentAnimUrl(animPicUrl);
        if (broadcastView != null) {
            LivingLog.info("wzt-hj", "setGift: " + broadcastView.getTitleString());
            setBroadcastTitle(title,currentGift.getAuchorBean(),currentGift.mGiftBean);
            // An empty title hides both banners immediately instead of showing an empty one.
            if (TextUtils.isEmpty(title)) {
                hideTitle2();
            } else {
                enterBroadcastAnim();
            }
            notifyProomGift(currentGift);
        }
        if (bigGiftView != null) {
            bigGiftView.playAnim(animPicUrl, giftId, amount);
        }
        // The timeout also guards this path, so a picture animation that never reports completion
        // still advances after 90 seconds.
        scheduleTimeout();
    }

    /**
     * Scans only the leading run of priority and send-together gifts, stopping at the first normal
     * gift, and returns the index for a new send-together gift.
     */
    private int computeInsertPosition(ChatGift chatBean) {
        int size = giftQueue.size();
        String receiverUid = "";
        int lastPriorityGiftPos = -1;
        int lastSameReceiverSendTogetherGiftPos = -1;
        int lastDiffReceiverSendTogetherGiftPos = -1;
        int firstNormalGiftPos = -1;
        // If reading a uid throws, the positions found so far are used and insertion still goes
        // ahead.
        try {
            receiverUid = chatBean.getReceiverUid();
            for (int i = 0; i < size; i++) {
                ChatGift gift = giftQueue.get(i);
                if (gift.isFirstPriority) {
                    lastPriorityGiftPos = i;
                    continue;
                }
                if (gift.isSendTogetherGift()) {
                    if (TextUtils.equals(receiverUid, gift.getReceiverUid())) {
                        lastSameReceiverSendTogetherGiftPos = i;
                    } else {
                        lastDiffReceiverSendTogetherGiftPos = i;
                    }
                    continue;
                }
                //普通非优先队列礼物
                firstNormalGiftPos = i;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.getInstance2().i("gift", "addChatGift sendTogether " + "receiverUid:" + receiverUid + ","
                + "lastPriorityGiftPos:" + lastPriorityGiftPos + ","
                + "lastSameReceiverSendTogetherGiftPos:" + lastSameReceiverSendTogetherGiftPos + ","
                + "lastDiffReceiverSendTogetherGiftPos:" + lastDiffReceiverSendTogetherGiftPos + ","
                + "firstNormalGiftPos:" + firstNormalGiftPos);
        // Order: after the last same-receiver send-together gift, else after the last other
        // send-together gift, else before the first normal gift, else after the last priority
        // gift. For [P, S(A), S(B), N], a gift to A gets 2, a gift to C gets 3, [P, N] gives 1 and
        // an empty queue gives 0.
        int insertIndex = 0;
        if (lastSameReceiverSendTogetherGiftPos != -1) {
            insertIndex = lastSameReceiverSendTogetherGiftPos + 1;
        } else if (lastDiffReceiverSendTogetherGiftPos != -1) {
            insertIndex = lastDiffReceiverSendTogetherGiftPos + 1;
        } else if (firstNormalGiftPos != -1) {
            insertIndex = firstNormalGiftPos;
        } else {
            insertIndex = lastPriorityGiftPos + 1;
        }
        LogManager.getInstance2().i("gift", "addChatGift sendTogether " + "size:" + size + ","
                + "receiverUid:" + receiverUid + ","
                + "insertPosition:" + insertIndex);
        return insertIndex;
    }

    /**
     * Numbers the arrivals of single send-together gifts within a round so PNG-group playback and
     * the widget callbacks can tell rounds apart.
     */
    private void recordSendTogetherIndex(IGiftInfo giftInfo) {
        if (giftInfo instanceof RenderGiftInfo) {
            ChatGift gift = ((RenderGiftInfo) giftInfo).getChatGift();
            if (gift!=null && gift.isSendTogetherGiftSingle()) {
                String uid = gift.getReceiverUid();
                // A change of receiver starts a new round at index 0.
                boolean resetInex = !TextUtils.equals(sendTogetherReceiverUid,uid);
                if (!resetInex) {
                    // The gap is measured from the previous arrival, because sendTogetherTime is
                    // refreshed on every call. With a duration of 5000, gifts to A at 0, 2000 and
                    // 8000 ms get indexes 0, 1 and 0.
                    boolean reset = (System.currentTimeMillis()-sendTogetherTime)> gift.getGiftSendTogetherDuration();
                    if (reset) {
                        sendTogetherIndex = 0;
                        LogManager.getInstance2().i(
                                "gift-sendTogether",
                                "showGift---- showPngGroupGift "+"当前时间大于5s，则开启下一轮，索引归0");
                    } else {
                        sendTogetherIndex++;
                        LogManager.getInstance2().i(
                                "gift-sendTogether",
                                "showGift---- showPngGroupGift "+"5s之内 索引自增");
                    }
                } else {
                    sendTogetherIndex = 0;
                    LogManager.getInstance2().i(
                            "gift-sendTogether",
                            "showGift---- showPngGroupGift "+"首次开始或不同主播 索引归0");
                }
                sendTogetherReceiverUid = uid;
                sendTogetherTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Message codes handled by handleMessage; the code only requires them to be distinct.
     */
    private static final int MSG_LOAD_NEXT_ANIM = 505;
    private static final int MSG_ANIM_TIMEOUT = 606;
    private static final int MSG_FULL_SCREEN_SHOW = 707;
    /**
     * Removing the pending timeout first keeps exactly one deadline, 90 × 1000 ms = 90 s after the
     * latest start or restart.
     */
    private void scheduleTimeout() {
        handler.removeMessages(MSG_ANIM_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_ANIM_TIMEOUT, 90 * 1000);
    }

    /**
     * Hides both banner variants without their exit animations, so no delay is added to the next
     * load.
     */
    private void hideTitle2() {
        if (broadcastView != null) {
            broadcastView.cancelAnimation();
            broadcastView.setVisibility(View.INVISIBLE);
        }
        LivingLog.debug("zhangsanfeng","handleMessage hideTitle()");
        if (leftAnimView != null) {
            leftAnimView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In left-anim mode nothing is bound here, because playLeftAnim gives the title to the left
     * view.
     */
    private void setBroadcastTitle(String title, AuchorBean mAuchorBean,GiftBean mGiftBean ) {
       if(broadcastView == null){
            return;
       }
        if (isLeftAnimMode()) {
            return;
        }
        broadcastView.bindGiftData(title,titleSpan,mAuchorBean,mGiftBean,fullScreenMode,pkMode, linkRoomMode);
    }


    private void notifyProomGift(ChatGift giftInfo) {
        if (proomGiftListener != null && giftInfo != null && giftInfo.mGiftBean != null) {
            proomGiftListener.onGiftShown(giftInfo.mReceiver, giftInfo.mGiftBean.getAnimIcon(), 2);
        }
    }

    /**
     * Engine-ready callbacks all go through showGiftWidget and differ only in the widget type; PNG
     * lists and groups pass a loop of 1.
     */
    @Override
    public void onAnimationReady(IGiftInfo giftInfo, String filepath,int loop) {
        showGiftWidget(giftInfo, filepath, loop, GiftWidget.GiftType.Gift_VideoH264);
    }

    @Override
    public void onPngReady(IGiftInfo giftInfo, String filepath) {
        showGiftWidget(giftInfo, filepath, 1, GiftWidget.GiftType.Gift_PngList);
    }

    @Override
    public void onVideoReady(IGiftInfo giftInfo, String filepath,int loop) {
        showGiftWidget(giftInfo, filepath, loop, GiftWidget.GiftType.Gift_VideoWebm);
    }

    @Override
    public void onPngGroupReady(IGiftInfo giftInfo, String jsonPath) {
        showGiftWidget(giftInfo,jsonPath,1, GiftWidget.GiftType.Gift_PngGroup);
    }

    /**
     * Reports the failure, then falls back: ordinary gifts play the transition animation from
     * their own data, while a null info or a single send-together gift simply ends and the queue
     * advances.
     */
    @Override
    public void onDownloadFailed(IGiftInfo giftInfo) {
        LogManager.getInstance2().i("BigGiftWrapper", "onDownloadFailed start");
        // Building RenderGiftInfo or reading the bean may throw; the try keeps reporting problems
        // from blocking the fallback below.
        try {
            if (currentGift != null) {
                String url = new RenderGiftInfo(currentGift).getEffectModel().url;
                LogManager.getInstance2().i("BigGiftWrapper", "onDownloadFailed giftid = " + currentGift.mGiftBean.giftid
                        + ",giftname = " + currentGift.mGiftBean.giftname + ",url = " + url);
                HashMap<String,String> params = new HashMap<>();
                params.put("uid", UserUtilsLite.getUid());
                params.put("giftid", currentGift.mGiftBean.giftid);
                params.put("giftname", currentGift.mGiftBean.giftname);
                params.put("url", url);
                params.put("errormsg", "download fail");
                ReportManager.reportEvent("gift_play_error", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GiftUtil.reportFailure(40);
        if (giftInfo == null) {
            onAnimEnd();
            LogManager.getInstance2().i("BigGiftWrapper", "surface gift anim download failed, bean=" + giftInfo);
            return;
        }
        // giftInfo is assumed to be a RenderGiftInfo; the cast has no type check.
        ChatGift gift = ((RenderGiftInfo) giftInfo).getChatGift();
        if (gift != null && gift.mGiftBean != null && !gift.isSendTogetherGiftSingle()) {
            LogManager.getInstance2().i("BigGiftWrapper", "surface gift anim download failed, giftId:"
                    + gift.mGiftBean.giftid + ", title:" + gift.mGiftBean.giftname);
            prepareGift(gift);
            playTransAnim();
        } else {
            onAnimEnd();
            LogManager.getInstance2().i("BigGiftWrapper", "surface gift anim download failed, bean=" + gift);
        }
    }

    /**
     * Records the send-together index first, so a PNG-group configuration receives this gift's
     * round index; returns without playing when no host listener is set.
     */
    private void showGiftWidget(IGiftInfo giftInfo, String filepath,int loop, GiftWidget.GiftType pngGroup) {
        LogManager.getInstance2().i("BigGiftWrapper", "onShowGift start");
        recordSendTogetherIndex(giftInfo);
        if (wrapperListener == null) {
            LogManager.getInstance2().i("BigGiftWrapper", "onShowGift  mGiftWrapperListener == null");
            return;
        }
        if (giftWidget == null) {
            giftWidget = new GiftWidget(giftListener,WidgetZorder.gift.ordinal());
            giftWidget.setLooping(false);
        }
        // Stored on the listener so success and failure callbacks can find the gift that is
        // playing.
        giftListener.giftInfo = giftInfo;
        // The host's target screen must be non-null here, because its bounds are read without a
        // check.
        TargetScreenSurface targetScreen = wrapperListener.getTargetScreen();
        // PNG groups are configured with the round index and receiver uid so sprites of one round
        // share a playback; other types use the loop count.
        if(pngGroup == GiftWidget.GiftType.Gift_PngGroup) {
            LogManager.getInstance2().i(
                    "gift-sendTogether",
                    "showGift---- showPngGroupGift "+"index:"+sendTogetherIndex +",uid:"+sendTogetherReceiverUid);
            giftWidget.configurePngGroup(sendTogetherIndex, sendTogetherReceiverUid, targetScreen, filepath, targetScreen.getBounds(), giftInfo.getScreenShottime());
        } else {
            giftWidget.configure(pngGroup, targetScreen, filepath, loop, targetScreen.getBounds(), giftInfo.getScreenShottime());
        }
        // Reapplies the last visibility so a gift that starts while the room is inactive stays
        // hidden.
        setVisibleState(visibleState);
    }

    /**
     * Gifts without a sender are skipped entirely, because buildTitle reads the sender's name.
     */
    private void prepareGift( ChatGift giftInfo) {
        if (giftInfo == null || giftInfo.mAuthorBean == null) {
            return;
        }
        GiftRelativeInfo relativeInfo = giftInfo.mGiftBean.relativeInfo;
        buildTitle(giftInfo, relativeInfo);
        animPicUrl = giftInfo.mGiftBean.getAnimPic();
        if (relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null) {
            String pic = relativeInfo.property.property_android.pic;
            // The Android property picture overrides the default animation picture unless it is
            // empty or a .zip, so "x.zip" keeps getAnimPic().
            if (!TextUtils.isEmpty(pic) && !pic.endsWith(".zip")) {
                animPicUrl = pic;
            }
        }
        currentGift = giftInfo;
        GiftUtil.setCurrentGift(currentGift);
        amount = giftInfo.mGiftBean.amount;
    }

    /**
     * Sets giftId, pkMode, linkRoomMode, title and titleSpan; link-room gifts are treated as PK
     * even without PK info.
     */
    private void buildTitle(ChatGift chatBean, GiftRelativeInfo relativeInfo) {
        giftId = chatBean.mGiftBean.giftid;
        String splitSenderName = chatBean.mAuthorBean.getVerifiedName();
        String senderName = splitSenderName;
        String receiverName = "";
        boolean repeatGift = false;
        if (chatBean.mGiftBean.relativeInfo != null && chatBean.mGiftBean.relativeInfo.property != null) {
            if (chatBean.mGiftBean.relativeInfo.property.isHideRepeatGift()) {
                repeatGift = true;
            }
        }
        pkMode = chatBean.mPkInfo != null && chatBean.mPkInfo.hasSupportPlayer() && !repeatGift;
        linkRoomMode = !TextUtils.isEmpty(chatBean.link_room_id);
        if (linkRoomMode) {
            pkMode = true;
        }
        if (pkMode) {
            int playLayout = R.string.gift_title_pk_repeat;
            if (linkRoomMode) {
                AuchorBean receiver = chatBean.mReceiver;
                // PK titles cut names to 6 characters plus "...", so "ABCDEFGHIJ" becomes
                // "ABCDEF..."; non-PK titles cut at 8.
                if (senderName.length() > 6) {
                    senderName = StringUtils.subString(senderName, 0, 6) + "...";
                }
                if (receiver != null) {
                    receiverName = receiver.getVerifiedName();
                }
                if (receiverName.length() > 6) {
                    receiverName = StringUtils.subString(receiverName, 0, 6) + "...";
                }
                // The link-room branch reads relativeInfo without a check, so it must be non-null
                // here.
                boolean less = relativeInfo.effect_repeat_num <= 1;
                title = StringUtils.getString(less ? R.string.gift_title_pk : playLayout, senderName, receiverName, chatBean.mGiftBean.giftname);
                titleSpan = new SpannableString(title);
            } else {
                AuchorBean receiver = chatBean.mReceiver;
                LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfo = chatBean.mPkInfo.getSupportPkinfoBean();
                // The PK slot defaults to 1 and is clamped to 1..2 so it can index pkColors.
                int no = 1;
                if (pkInfo != null) {
                    no = pkInfo.getNo();
                }
                if (no > 2) {
                    no = 2;
                } else if (no < 1) {
                    no = 1;
                }
                // In an official PK, when the receiver is not the supported player, the title
                // names the PK info's anchor instead.
                if (receiver != null && pkInfo != null && chatBean.mPkInfo.isOfficial() && !pkInfo.isSupportPlayer(receiver.uid) && pkInfo.getAuchorBean() != null) {
                    receiver = pkInfo.getAuchorBean();
                }
                if (senderName.length() > 6) {
                    senderName = StringUtils.subString(senderName, 0, 6) + "...";
                }
                if (receiver != null) {
                    receiverName = receiver.getVerifiedName();
                }
                if (receiverName.length() > 6) {
                    receiverName = StringUtils.subString(receiverName, 0, 6) + "...";
                }
                boolean less = chatBean.mGiftBean.relativeInfo.effect_repeat_num <= 1;
                title = StringUtils.getString(less ? R.string.gift_title_pk : playLayout, senderName, receiverName, chatBean.mGiftBean.giftname);
                titleSpan = new SpannableString(title);
                int senderLength = senderName.length();
                int receiverLength = receiverName.length();
                int receiverNameStart = 0;
                // The highlight starts after the sender name plus a fixed offset that depends on
                // the chosen template: sender "Tom" and receiver "Ann" give 6..9 for a single gift
                // and 5..8 for a repeat.
                if (less) {
                    receiverNameStart = senderLength + 3;
                } else {
                    receiverNameStart = senderLength + 2;
                }

                int receiverNameEnd = receiverLength + receiverNameStart;
                //设置颜色
                titleSpan.setSpan(new ForegroundColorSpan(pkColors[no - 1]), receiverNameStart, receiverNameEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            if (senderName.length() > 8) {
                senderName = StringUtils.subString(senderName, 0, 8) + "...";
            }
            // A receiver is named only when the relate id yields a uid that differs from the
            // receiver's own uid.
            String uid = ChatJsonUtils.getRelateUid(chatBean.mRelateId);
            if (!TextUtils.isEmpty(uid) && chatBean.mReceiver != null && !TextUtils.equals(uid, chatBean.mReceiver.getUid())
                    ) {
                receiverName = chatBean.mReceiver.getVerifiedName();
                if (!TextUtils.isEmpty(receiverName) && receiverName.length() > 8) {
                    receiverName = StringUtils.subString(receiverName, 0, 8) + "...";
                }
            }
            // Hide-repeat gifts take precedence and show the property's repeat count and name in
            // place of the gift name.
            if (repeatGift) {
                GiftPropertyBean p = chatBean.mGiftBean.relativeInfo.property;
                LivingLog.info("BigGiftWrapper", "**parseTitle**property.repeat_gift_num=" + p.repeat_gift_num + ",property.repeat_gift_name=" + p.repeat_gift_name);
                title = StringUtils.getString(R.string.gift_title_hide_repeat, senderName, p.repeat_gift_num, p.repeat_gift_name);
            } else if (TextUtils.isEmpty(receiverName)) {
                if (relativeInfo != null && relativeInfo.isKTV()) {
                    title = StringUtils.getString(R.string.gift_title_ktv, senderName, chatBean.mGiftBean.giftname);
                } else if (chatBean.mGiftBean.isSunGift()) {
                    title = StringUtils.getString(R.string.gift_title_sun, senderName, chatBean.mGiftBean.giftname);
                } else if (chatBean.mGiftBean.relativeInfo.effect_repeat_num > 1) {
                    title = StringUtils.getString(R.string.gift_title_repeat, senderName, chatBean.mGiftBean.giftname);
                } else {
                    title = StringUtils.getString(R.string.gift_title, senderName, chatBean.mGiftBean.giftname);
                }
            } else if (chatBean.mGiftBean.relativeInfo.effect_repeat_num > 1) {
                title = StringUtils.getString(R.string.gift_title_to_receiver_repeat, senderName, receiverName, chatBean.mGiftBean.giftname);
            } else {
                title = StringUtils.getString(R.string.gift_title_to_receiver, senderName, receiverName, chatBean.mGiftBean.giftname);
            }
            titleSpan = new SpannableString(title);
        }
    }

    /**
     * Stops the widget and detaches it from the render engine, but keeps the reference so
     * showGiftWidget can configure it again.
     */
    private void releaseGiftWidget() {
        if(giftWidget!=null) {
            giftWidget.stop();
            VideoRenderEngine.INSTANCE.removeWidget(giftWidget,true);
        }
    }

    /**
     * Rebuilds the title from the given gift, so each sprite of a send-together round refreshes
     * the banner.
     */
    private void updateBroadcastInfo(ChatGift chatBean) {
        if (chatBean != null && chatBean.mGiftBean != null) {
            buildTitle(chatBean, chatBean.mGiftBean.relativeInfo);
            if (broadcastView != null) {
                setBroadcastTitle(title, chatBean.getAuchorBean(), chatBean.mGiftBean);
                enterBroadcastAnim();
                notifyProomGift(chatBean);
            }
        }
    }

    /**
     * The common exit of every completion path: the next load waits for the banner's exit
     * duration, for example 500 ms in left mode.
     */
    private void startNextGift() {
        //退出当前播报动画后加载下一个礼物
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper startNext()");
        long durationExit = exitBroadcastAnim();
        handler.sendEmptyMessageDelayed(MSG_LOAD_NEXT_ANIM, durationExit);
    }

    /**
     * When a PNG gift is active, this acts as if the widget had finished, which reports success
     * and advances the queue.
     */
    public void checkPngPlaying2() {
        LogManager.getInstance2().i("BigGiftWrapper", "checkPngPlaying() isPngGiftPlaying = " + pngGiftPlaying);
        if (pngGiftPlaying) {
            if (giftListener != null) {
                giftListener.onShowSuccessed();
            }
            pngGiftPlaying = false;
        }
    }

    public void setShowListener(BigGiftShowListener l) {
        showListener = l;
    }

    /**
     * Only types 0 and 1 load anything: type 0 fetches the URL through Glide, and type 1 decodes a
     * skin icon on a worker thread.
     */
    private void loadFullScreenImage(final ChatGift gift) {
        if (gift.fullScreenType == 0) {
            if (TextUtils.isEmpty(gift.fullScreenAnimUrl)) {
                return;
            }
            GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(gift.fullScreenAnimUrl, BaseApplication.getContext(), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if(voteSurface != null) {
                        // A missing or recycled bitmap ends the full-screen item at once so the
                        // queue can move on.
                        if (resource == null || resource.isRecycled()) {
                            onFullScreenAnimEnd(gift.fullScreenType);
                            return;
                        }
                        Bitmap bp = Bitmap.createBitmap(resource);
                        voteSurface.playFullScreenAnim(bp, gift.fullScreenType);
                    }else{
                        // Without a VoteSurface the item ends immediately instead of waiting for a
                        // draw that cannot happen.
                        onFullScreenAnimEnd(gift.fullScreenType);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    onFullScreenAnimEnd(gift.fullScreenType);
                }

            });
        } else if (gift.fullScreenType == 1){
            JobWorker.submit_IO(new JobWorker.Task<Bitmap>() {
                @Override
                public Bitmap doInBackground() {
                    // Every miss below, whether no config, an unknown skin id, an empty value, a
                    // nameless config or a missing file, returns the bundled default icon.
                    Bitmap defaultBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.world_redpacket_float_default);
                    if (gift == null) {
                        return defaultBitmap;
                    }
                    if(skinConfigMap == null || skinConfigMap.size() == 0){
                        return defaultBitmap;
                    }
                    // The map is keyed by the skin id converted to a string.
                    if (!skinConfigMap.containsKey(String.valueOf(gift.skinId))) {
                        return defaultBitmap;
                    }
                    String pojo = skinConfigMap.get(String.valueOf(gift.skinId));
                    if (TextUtils.isEmpty(pojo)) {
                        return defaultBitmap;
                    }

                    try {
                        WorldRedPacketSkinConfigInfo info = JSONUtils.fromJson(WorldRedPacketSkinConfigInfo.class, pojo);
                        if (info == null || TextUtils.isEmpty(info.name)) {
                            return defaultBitmap;
                        }
                        // Resolves the float icon file inside the named skin's resources; an empty
                        // path or missing file falls back to the default.
                        String skinConfig = WorldRedPacketSkinConfigManager.getInstance().getResFilePath(info.name, "world_redpacket_float_icon.png");
                        if (TextUtils.isEmpty(skinConfig)) {
                            return defaultBitmap;
                        }
                        File file = new File(skinConfig);
                        if (!file.exists()) {
                            return defaultBitmap;
                        }
                        return BitmapFactory.decodeFile(file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return defaultBitmap;
                }

                @Override
                public void onComplete(Bitmap result) {
                    if(voteSurface != null) {
                        FinderEventsManager.reportWorldRedPacketShow(ActivityUtils.currentActivity);
                        voteSurface.playFullScreenAnim(result, gift.fullScreenType);
                    }else{
                        onFullScreenAnimEnd(gift.fullScreenType);
                    }
                }
            });
        }
    }


    /**
     * Posting the end to the handler moves queue handling onto the main looper, whatever thread
     * VoteSurface reports from.
     */
    @Override
    public void onFullScreenAnimEnd(int fullScreenType) {
        handler.sendEmptyMessage(MSG_FULL_SCREEN_SHOW);
    }

    /**
     * Stops the widget and, when one existed, reports success, which runs startNextGift so the
     * queue continues; it also asks the host to stop its effect and resets the left view's
     * translation.
     */
    private void stopGift() {
        LogManager.getInstance2().i("BigGiftWrapper", "stopCurrentGift()");
        if (giftWidget != null) {
            giftWidget.stop();
            VideoRenderEngine.INSTANCE.removeWidget(giftWidget,true);
            if(giftListener!=null){
                giftListener.onShowSuccessed();
            }
        }
        if (wrapperListener != null) {
            wrapperListener.stopCurrentGift();
        }
        LivingLog.debug("zhangsanfeng","handleMessage stopCurrentGift()");
        if (leftAnimView != null) {
            leftAnimView.resetTranslation();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Clears the timeout and any duplicate load requests, hides the banner and clears the
            // left view before loadNextBig picks the next gift.
            case MSG_LOAD_NEXT_ANIM:
                LivingLog.debug("zhangsanfeng","BigGiftWrapper isShowingBigGift = false");
                handler.removeMessages(MSG_ANIM_TIMEOUT);
                handler.removeMessages(MSG_LOAD_NEXT_ANIM);
                if (broadcastView != null && broadcastView.getVisibility() == View.VISIBLE) {
                    broadcastView.setVisibility(View.INVISIBLE);
                }
                LivingLog.debug("zhangsanfeng", "BigGiftWrapper handleMessage MSG_LOAD_NEXT_ANIM");
                if (leftAnimView != null) {
                    leftAnimView.clear();
                }
                loadNextBig();
                break;
            // The timeout releases the widget and moves on; the report's try also covers a null
            // currentGift.
            case MSG_ANIM_TIMEOUT: {
                releaseGiftWidget();
                try {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("uid", UserUtilsLite.getUid());
                    params.put("giftid", currentGift.mGiftBean.giftid);
                    params.put("giftname", currentGift.mGiftBean.giftname);
                    params.put("url",new RenderGiftInfo(currentGift).getEffectModel().url);
                    ReportManager.reportEvent("gift_play_time_out", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startNextGift();
                if (currentGift != null && currentGift.mGiftBean != null) {
                    LogManager.getInstance2().i("gift", "bigGift, MSG_ANIM_TIMEOUT, giftId:"
                            + currentGift.mGiftBean.giftid);
                } else {
                    LogManager.getInstance2().i("gift", "bigGift, MSG_ANIM_TIMEOUT, currentChatBean is null");
                }
                break;
            }
            // Drops the finished full-screen item, starts the next one if any, and otherwise
            // resumes the big-gift queue.
            case MSG_FULL_SCREEN_SHOW:
                fullScreenQueue.poll();
                if(fullScreenQueue.size() > 0 ) {
                    ChatGift gift = fullScreenQueue.peek();
                    if (gift == null || TextUtils.isEmpty(gift.fullScreenAnimUrl)) {
                        return;
                    }
                    loadFullScreenImage(gift);
                } else{
                    ChatGift gift = giftQueue.peek();
                    // If playBigAnim refuses because animDoing is set, the gift stays queued for
                    // loadNextBig.
                    if(!enabled.get() || gift == null){
                        return;
                    }
                    if(playBigAnim(gift)){
                        giftQueue.poll();
                    }
                }
                break;
        }
    }

    @Override
    public void onGiftCleared() {
        stopGift();
    }

    /**
     * The host effect stopped without completing: interactive gifts skip straight to the next
     * gift, and others fall back to the transition animation.
     */
    @Override
    public void onAnimStop() {
        LogManager.getInstance2().i("BigGiftWrapper", "effect anim failed, giftId:" + giftId + ", title:" + title);
        if(currentGift!=null && currentGift.mGiftBean!=null && currentGift.mGiftBean.isAndroidInteractive()){
            startNextGift();
        } else {
            playTransAnim();
        }
    }

    /**
     * The banner appears only when the host effect actually starts; currentGift must be non-null
     * when a non-empty title is bound.
     */
    @Override
    public void onAnimStart() {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper effectAnimStart()");
        if (broadcastView != null) {
            if (TextUtils.isEmpty(title)) {
                hideTitle2();
            } else {
                setBroadcastTitle(title, currentGift.getAuchorBean(), currentGift.mGiftBean);
                enterBroadcastAnim();
            }
            notifyProomGift(currentGift);
        }
    }

    /**
     * The callback is passed to every host effect call and to BigGiftView, and onGiftBestTime
     * forwards capture moments to it.
     */
    public void setAnimCaptureCallback(AnimCaptureCallback callback) {
        animCaptureCallback = callback;
        if (bigGiftView != null) {
            bigGiftView.setAnimCaptureCallback(callback);
        }
    }

    /**
     * Until a listener is set, the PNG and host effect paths are skipped and showGiftWidget
     * returns early.
     */
    public void setWrapperListener(BigGiftWrapperListener listener) {
        wrapperListener = listener;
    }

    public void setBroadcastAnimEnabled(boolean enabled) {
        if (broadcastView != null) {
            broadcastView.setAnimEnabled(enabled);
        }
    }

    public void setBroadcastListener(GiftBroadcastListener listener) {
        if (broadcastView != null) {
            broadcastView.setListener(listener);
        }
    }

    public void setProomGiftListener(ProomGiftListener listener) {
        proomGiftListener = listener;
    }

    /**
     * Removing any pending load first leaves the exit-delayed message from startNextGift as the
     * only one.
     */
    @Override
    public void onAnimEnd() {
        handler.removeMessages(MSG_LOAD_NEXT_ANIM);
        startNextGift();
    }

    /**
     * The new mode is read by setBroadcastTitle for later banners; stopGift ends the current gift
     * so the next one is laid out for the new mode.
     */
    public void onFullScreenChanged(boolean fullScreen) {
        fullScreenMode = fullScreen;
        stopGift();

        if (!fullScreen) {
            if (broadAnimAware != null) {
                broadAnimAware.onAnimStart();
            }
        }
    }

    /**
     * BigGiftView finished its animation, so the banner exits and the next gift is loaded.
     */
    @Override
    public void onLoadNextBigGift() {
        startNextGift();
    }

    /**
     * Receives render events from giftWidget; during PNG-group playback, loop carries the round
     * index that is compared with sendTogetherIndex.
     */
    private class GiftListener implements GiftWidget.GiftListener {
        /**
         * Cleared by onShowSuccessed after success is reported, so a later call does not report
         * the same gift twice.
         */
        IGiftInfo giftInfo;

        /**
         * When the next queued gift belongs to the current round for the same anchor, it starts at
         * once without releasing the widget, so sprites overlap; other cases wait for
         * onGiftInitError.
         */
        @Override
        public void onGiftRenderError(int loop, @Nullable String url) {
            ChatGift nextGift = giftQueue.peek();
            if(nextGift == null) {
                LogManager.getInstance2().i(
                        "gift-sendTogether",
                        "showGift----onShowSpriteNext "+"没有下一个礼物了，等待onShowSpriteEnd");
                return;
            }
            LogManager.getInstance2().i(
                    "gift-sendTogether",
                    "showGift----onShowSpriteNext "+" index:"+loop+",uid:"+url+",curIndex:"+sendTogetherIndex);
            if (nextGift.isSameAnchorSendTogetherGiftSingle(currentGift) && sendTogetherIndex == loop ) {
                LogManager.getInstance2().i(
                        "gift-sendTogether",
                        "showGift----onShowSpriteNext "+" 下一个礼物是当前轮的，取出执行addSprite");
                // The left layer is cleared only when the next sprite comes from a different
                // sender.
                boolean clearAnimLayer = !TextUtils.equals(nextGift.getSenderUid(),currentGift.getSenderUid());
                playNextSpriteAnim(false,clearAnimLayer);
            } else if (nextGift.isSendTogetherGiftSingle()){
                LogManager.getInstance2().i(
                        "gift-sendTogether",
                        "showGift----onShowSpriteNext "+"下一个礼物是一起送礼物，但不是当前轮的，等待onShowSpriteEnd");
            } else {
                LogManager.getInstance2().i(
                        "gift-sendTogether",
                        "showGift----onShowSpriteNext "+"下一个礼物是普通礼物，等待onShowSpriteEnd");
            }
        }

        @Override
        public void onGiftWarning(int loop, @Nullable String url) {
            LogManager.getInstance2().i("gift-sendTogether","showGift----onShowSpriteStart "+"index:"+loop +",uid:"+url);
            // Each sprite start refreshes the banner from currentGift.
            updateBroadcastInfo(currentGift);
        }

        @Override
        public void onGiftProgress(int currentWidth, int currentHeight) {
            //精灵尺寸改变时调整播放视口
            if (wrapperListener != null) {
                TargetScreenSurface targetScreen = wrapperListener.getTargetScreen();
                if (targetScreen != null) {
                    Rect displayRect = targetScreen.getBounds();
                    Rect destRect;
                    if (DisplayUtils.isLandscape()) {
                        destRect = new Rect(0, 0, displayRect.width(), displayRect.height());
                    } else {
                        // In portrait, the viewport keeps the full width and scales the height to
                        // the sprite's aspect ratio: width 1080 with a 750×1334 sprite gives
                        // 1080×1334/750 = 1920 after integer division. currentWidth must be
                        // non-zero.
                        int destHeight = displayRect.width() * currentHeight / currentWidth;
                        destRect = new Rect(0, 0, displayRect.width(), destHeight);
                    }
                    LogManager.getInstance2().i(
                            "gift-sendTogether",
                            "showGift----onChangeSpriteViewPort "+
                                    "displayRect:"+displayRect +
                                    ",destRect:"+destRect+
                                    ",width:"+currentWidth+",height:"+currentHeight);
                    if (giftWidget != null) {
                        VideoRenderEngine.INSTANCE.changeWidget(giftWidget, targetScreen, destRect,DisplayMode.FIT);
                    }
                }
            }
        }

        @Override
        public void onGiftBestTime() {
            LivingLog.info("wzt-gift", "big gift onGiftBestTime");
            if (animCaptureCallback != null) {
                animCaptureCallback.onAnimCaptured();
            }
        }

        /**
         * Ends a round only when loop matches the current index, so events from an earlier round
         * are ignored; the timeout is cancelled first.
         */
        @Override
        public void onGiftInitError(int loop, @Nullable String url) {
            LogManager.getInstance2().i(
                    "gift-sendTogether",
                    "showGift----onShowSpriteEnd  "+
                            "index:"+loop
                            +",uid:"+url+",currentSendTogetherGiftIndex:"+sendTogetherIndex);
            handler.removeMessages(MSG_ANIM_TIMEOUT);
            if (sendTogetherIndex == loop){
                ChatGift gift = giftQueue.peek();
                LogManager.getInstance2().i(
                        "gift-sendTogether",
                        "showGift----onShowSpriteEnd  "+
                                "peek:"+gift);
                boolean clearAnimLayer = false;
                if(gift == null) {
                    LogManager.getInstance2().i(
                            "gift-sendTogether",
                            "showGift----onShowSpriteEnd "+"队列空了 没有礼物了");
                } else if(gift.isSameAnchorSendTogetherGiftSingle(currentGift)) {
                    LogManager.getInstance2().i(
                            "gift-sendTogether",
                            "showGift----onShowSpriteEnd "+"下一个礼物是同一轮的");
                } else if (gift.isSendTogetherGiftSingle()){
                    // Only a single send-together gift from a different round and a different
                    // sender clears the left layer.
                    clearAnimLayer = !TextUtils.equals(gift.getSenderUid(),currentGift.getSenderUid());
                    LogManager.getInstance2().i(
                            "gift-sendTogether",
                            "showGift----onShowSpriteEnd "+"下一个礼物不是同一轮的");
                }else {
                    LogManager.getInstance2().i(
                            "gift-sendTogether",
                            "showGift----onShowSpriteEnd "+"下一个礼物是普通礼物");
                }
                pngGiftPlaying = false;
                // Releases the widget and posts the next load, since the round is over.
                playNextSpriteAnim(true,clearAnimLayer);
            }
        }

        @Override
        public void onGiftFailed(String err) {
            // Falls back to the transition animation for the failed gift, then removes its cached
            // face effect files and reports the error.
            RenderGiftInfo info = (RenderGiftInfo) giftInfo;
            ChatGift gift = null;
            if(info!=null){
                gift = info.getChatGift();
            }
            LogManager.getInstance2().i("BigGiftWrapper", "GiftListener onShowGiftError");
            if (gift == null || gift.mGiftBean == null) {
                onAnimEnd();
                LogManager.getInstance2().i("BigGiftWrapper", "surface gift anim show failed, bean=" + gift);
                return;
            }
            LogManager.getInstance2().i("BigGiftWrapper", "surface gift anim show failed, giftId:"
                    + gift.mGiftBean.giftid + ", title:" + gift.mGiftBean.giftname);
            prepareGift(gift);
            playTransAnim();
            clearFaceEffectCache(gift.mGiftBean);
            try {
                HashMap<String,String> params = new HashMap<>();
                params.put("uid", UserUtilsLite.getUid());
                params.put("giftid", gift.mGiftBean.giftid);
                params.put("giftname", gift.mGiftBean.giftname);
                // The reported URL is taken from currentGift, not from the failed gift.
                params.put("url",new RenderGiftInfo(currentGift).getEffectModel().url);
                params.put("errormsg", err);
                ReportManager.reportEvent("gift_play_error", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGiftError(int loop, @Nullable String url, @Nullable String err) {
            LogManager.getInstance2().i(
                    "gift-sendTogether",
                    "showGift----onShowSpriteError "+"出错了，准备执行下一个"+" 释放渲染层 startNext");
            // An error in a sprite abandons the widget and advances without a fallback animation.
            releaseGiftWidget();
            startNextGift();
        }

        private void clearFaceEffectCache(GiftBean giftBean) {
            if (giftBean == null || giftBean.relativeInfo == null
                    || giftBean.relativeInfo.property == null
                    || giftBean.relativeInfo.property.property_android == null || giftBean.relativeInfo.property.property_android.effect == null) {
                return;
            }
            final String version = giftBean.relativeInfo.property.property_android.effect.ver;
            if (!TextUtils.isEmpty(version)) {
                JobWorker.submit_IO(new JobWorker.Task<Object>() {
                    @Override
                    public Object doInBackground() {
                        // The cache path is the no-media directory plus "faceeff" and the effect
                        // version, deleted on an IO worker.
                        String path = GlobalFunctionsLite.getNoMediaDirectory(BaseApplication.getContext()) +  "faceeff" + File.separator + version;
                        FileUtilsLite.deleteFile(path);
                        return null;
                    }
                });
            }
        }

        @Override
        public void onShowStart() {
            // The host is told the gift started; only-effect gifts keep the banner hidden.
            if (currentGift != null) {
                if (wrapperListener != null) {
                    wrapperListener.onShowGiftStart(currentGift);
                }
                if (currentGift.isOnlyEffect()) {
                    LivingLog.log("is_only_effect","isOnlyEffect 只显示礼物效果");
                } else {
                    updateBroadcastInfo(currentGift);
                }
            }
        }

        @Override
        public void onShowSuccessed() {
            LogManager.getInstance2().i("BigGiftWrapper", "GiftListener onShowSuccessed");
            // Success is reported only while giftInfo is set and is then cleared, and the queue
            // advances in either case.
            if (wrapperListener != null && giftInfo != null) {
                wrapperListener.onShowGiftSuccess(giftInfo);
                giftInfo = null;
            }
            pngGiftPlaying = false;
            startNextGift();
        }
    }

    /**
     * Synchronized with addFullScreenGift and setEnabled. Send-together singles need the native
     * library first or are dropped, and then a face-effect filter can drop the gift too.
     */
    public synchronized void addChatGift2(ChatGift bean) {
        LivingLog.debug("zhangsanfeng", "BigGiftWrapper addChatGift(chatBean)");
        if (bean == null) {
            return;
        }
        if (bean.isSendTogetherGiftSingle()) {
            LogManager.getInstance2().i("BigGiftWrapper", "bigGift, addChatGift----------是一起送单连击 isSLEntrySoInited：" + slEntryInited);
            if (!ensureSLEntryLoaded()) {
                LogManager.getInstance2().i(
                        "BigGiftWrapper",
                        "bigGift, addChatGift----------是一起送单连击 checkSLEntry so未成功 不加载该礼物");
                return;
            }
        }
        //主播有开启脸萌礼物的情况下 ,礼物不需要显示
        if (TextUtils.isEmpty(bean.fullScreenAnimUrl)) {
            boolean toMe = bean != null && bean.mReceiver != null
                    && bean.mReceiver.getUid() != null
                    && bean.mReceiver.getUid().equals(UserUtilsLite.getUid());

            GiftRelativeInfo relativeInfo = bean.mGiftBean.relativeInfo;
            // && binds tighter than ||, so faceUEnabled matters only for 3D and virtual gifts;
            // face-effect, interactive and doodle gifts qualify regardless.
            boolean useFaceU = !toMe && (relativeInfo != null && relativeInfo.property != null && relativeInfo.property.property_android != null && (relativeInfo.property.property_android.isFaceU() || relativeInfo.property.property_android.isInteractive() || relativeInfo.property.property_android.isTuyaGift() || !faceUEnabled && (relativeInfo.property.property_android.is3DGift() || relativeInfo.property.property_android.iseffectVirtualGift())));
            if (useFaceU && anchorSupportFaceU) {
                LogManager.getInstance2().i("BigGiftWrapper", "bigGift, anchor support faceU, roomid:" + bean.roomId + ", giftId:" + bean.mGiftBean.giftid);
                return;
            }
        }
        if (bean.mGiftBean != null && bean.mAuthorBean != null) {
            LogManager.getInstance2().i("gift", "bigGift, addChatGift, giftId:" + bean.mGiftBean.giftid
                    + ", giftName:" + bean.mGiftBean.giftname + ", senderId:" + bean.mAuthorBean.getUid());
        }
        // Virtual PK gifts go before the first non-virtual-PK gift, or before a virtual PK gift
        // whose largev is not -1 when the new gift has largev 1. For [VPK(largev 0), N], a
        // largev-1 gift goes to index 0 and a largev-0 gift to index 1.
        if (bean.mGiftBean != null && bean.mGiftBean.isVirtualPKGift()) {
            try {
                int size = giftQueue.size();
                boolean hasAdd = false;
                for (int i = 0; i < size; i++) {
                    ChatGift chatGift = giftQueue.get(i);
                    if (chatGift != null) {
                        //找到第一个非悬浮礼物
                        if (!chatGift.mGiftBean.isVirtualPKGift()) {
                            giftQueue.add(i, bean);
                            hasAdd = true;
                            bean.isFirstPriority = true;
                            break;
                        } else {
                            //都是悬浮礼物的话比较largeV
                            if (bean.largev == 1 && chatGift.largev != -1) {
                                giftQueue.add(i, bean);
                                hasAdd = true;
                                bean.isFirstPriority = true;
                                break;
                            }
                        }
                    }
                }

                if (!hasAdd) {
                    giftQueue.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure during the scan the gift is put at the head and marked as
                // priority.
                giftQueue.addFirst(bean);
                bean.isFirstPriority = true;
            }
        } else if (bean.largev == 1 || bean.isOnlyEffect()) {
            //大V礼物需要插到队列首
            //如果队列中存在大V礼物，优先级低于大V礼物
            int size = giftQueue.size();
            boolean hasAdd = false;
            try {
                for (int i = 0; i < size; i++) {
                    ChatGift chatGift = giftQueue.get(i);
                    if (chatGift != null) {
                        //找到第一个普通礼物
                        if (chatGift.largev != 1) {
                            //插到第普通礼物前面
                            giftQueue.add(i, bean);
                            hasAdd = true;
                            bean.isFirstPriority = true;
                            break;
                        }
                    }
                }

                if (!hasAdd) {
                    giftQueue.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                giftQueue.addFirst(bean);
                bean.isFirstPriority = true;
            }
        } else {
            if (bean.mGiftBean != null && bean.mGiftBean.isSendTogetherGift()) {
                // Send-together gifts join their round's group through computeInsertPosition; all
                // other gifts go to the tail.
                int inserIndex = computeInsertPosition(bean);
                giftQueue.add(inserIndex,bean);
            } else {
                giftQueue.addLast(bean);
            }
        }
        LogManager.getInstance2().i("gift-sendTogether", "addChatGift-----list:" + giftQueue);
        ChatGift gift = giftQueue.peek();
        // While VoteSurface plays a full-screen item the head is not started; the full-screen end
        // message resumes it.
        boolean canPlay = voteSurface == null || !voteSurface.isPlaying;
        if (canPlay && playBigAnim(gift)) {
            giftQueue.poll();
        }
    }

    public synchronized void addFullScreenGift(ChatGift bean) {
        if (bean == null) {
            return;
        }
        fullScreenQueue.add(bean);
        if(fullScreenQueue.size() > 0){
            ChatGift gift = fullScreenQueue.peek();
            // Type 0 starts only when the surface is idle and no big gift plays, and it plays the
            // queue head, which may be an earlier item than bean.
            if(voteSurface != null && !voteSurface.isPlaying && gift!=null && !animDoing.get() && bean.fullScreenType == 0){
                loadFullScreenImage(gift);
            }else if(voteSurface != null && !voteSurface.isPlaying && bean.fullScreenType == 1){
                loadFullScreenImage(bean);
            }
        }

    }

    /**
     * Empties only the big-gift queue, clears the PNG controller and view, and resets animDoing so
     * the next added gift can start; the full-screen queue and pending messages remain.
     */
    public void clearGifts() {
        if (bigGiftView != null) {
            bigGiftView.clearAnimation();
        }
        if (giftQueue != null) {
            giftQueue.clear();
        }
        if(pngGiftController!=null) {
            pngGiftController.clearGift();
        }
        if (bigGiftView != null) {
            bigGiftView.clearGift();
        }
        LivingLog.debug("bigGift", "clear bigGift, mIsAnimDoing.set(false)");
        animDoing.set(false);
    }

    /**
     * Hides the banners, clears PNG and view playback, and resets the send-together round so the
     * next round starts at index 0.
     */
    public void resetState() {
        hideTitle2();
        if (pngGiftController != null) {
            pngGiftController.clearGift();
        }
        if (bigGiftView != null) {
            bigGiftView.clearGift();
        }
        sendTogetherTime = 0;
        sendTogetherIndex = 0;
        sendTogetherReceiverUid = "";
    }

    public int getQueueSize() {
        return giftQueue != null ? giftQueue.size() : 0;
    }

    public boolean isShowingBigGift() {
        return showingBigGift;
    }

    public void setAnchorSupportFaceU(boolean anchorSupportFaceU) {
        this.anchorSupportFaceU = anchorSupportFaceU;
    }

    public void loadNextBig() {
        LogManager.getInstance2().i("gift", "bigGift, loadNextBig, mIsAnimDoing:" + animDoing.get());
        // Acts only while animDoing is set, so a second trigger after the first has cleared it
        // does nothing.
        if (animDoing.get()) {
            animDoing.set(false);
            //全屏queue逻辑
            if (fullScreenQueue.size() > 0) {
                //播放全屏
                ChatGift gift = fullScreenQueue.peek();
                if (gift == null || TextUtils.isEmpty(gift.fullScreenAnimUrl)) {
                    return;
                }
                loadFullScreenImage(gift);

            } else {
                ChatGift gift = giftQueue.peek();
                // When nothing can play, the big-gift state ends and showListener is notified.
                if (!enabled.get() || gift == null) {
                    showingBigGift = false;
                    if (showListener != null) {
                        showListener.onBigGiftEnd();
                    }
                } else if (playBigAnim(gift)) {
                    giftQueue.poll();
                }
            }
        }
    }

    /**
     * Pending messages are removed first, so no delayed load or timeout touches the views released
     * below; the queues themselves are kept.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releaseGiftWidget();
        if (bigGiftView != null) {
            bigGiftView.release();
        }
        if (pngGiftController != null) {
            pngGiftController.detachListener();
        }
        if (broadcastView != null) {
            broadcastView.clearListener();
        }
        if (leftAnimView != null) {
            leftAnimView.removeProomGiftListener();
        }
        wrapperListener = null;
        animCaptureCallback = null;
        bigGiftView = null;
        broadcastView = null;
        voteSurface = null;
        proomGiftListener = null;
        giftWidget = null;
    }

    /**
     * Disabling hides the view and banners but does not stop the playing gift; it stops the next
     * gift from being started.
     */
    public synchronized void setEnabled(boolean enable) {
        enabled.set(enable);
        if (!enable) {
            if (bigGiftView != null) {
                bigGiftView.setVisibility(View.INVISIBLE);
            }
            hideTitle2();
        }
    }

    public void setFaceUEnabled(boolean enabled) {
        faceUEnabled = enabled;
    }

    public void resetVoteSurfaceFlag() {
        if (voteSurface != null) {
            voteSurface.isShowing = false;
        }
    }

    /**
     * onBigGiftStart is called from playLeftAnim and onBigGiftEnd from loadNextBig when the queue
     * is empty or disabled.
     */
    public interface BigGiftShowListener {
        void onBigGiftStart();
        void onBigGiftEnd();
    }

    /**
     * Stored for enterBroadcastAnim and onFullScreenChanged and also given to the broadcast view.
     */
    public void setBroadAnimAware(GiftBroadAnimAware broadAnimAware) {
        if (broadcastView != null) {
            broadcastView.setAnimAware(broadAnimAware);
        }
        this.broadAnimAware = broadAnimAware;
    }

    public boolean isLeftAnimMode() {
        return wrapperListener != null && wrapperListener.useLeftBigAnim();
    }

    /**
     * The value is remembered so showGiftWidget reapplies it to new playbacks; the host's target
     * screen must be non-null when a listener is set.
     */
    public void setVisibleState(boolean isActiveState) {
        visibleState = isActiveState;
        if(giftWidget != null) {
            giftWidget.setVisable(isActiveState);
            if (wrapperListener != null) {
                giftWidget.setVisableOnTarget(wrapperListener.getTargetScreen().getSurface(), isActiveState, true);
            }
        }
        if (bigGiftView != null) {
            bigGiftView.setActiveState(isActiveState);
            if (!isActiveState) {
                bigGiftView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Implemented by the host. Each do* method receives this wrapper as its EffectAnimCallback, so
     * results come back through onAnimStart, onAnimEnd and onAnimStop.
     */
    public interface BigGiftWrapperListener {
        void doVirtualPK(RenderGiftInfo lotteryRenderGiftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);
        void do3DGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);
        void doVirtualGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback);
        void doFaceUGift(GiftEffectModel effect, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback, int repeatFaceuNum);
        void stopCurrentGift();
        void onShowGiftStart(ChatGift gift);
        void onShowGiftSuccess(IGiftInfo info);
        boolean isSupportFaceU();
        boolean isDestroyed();
        TargetScreenSurface getTargetScreen();
        boolean useLeftBigAnim();

    }
}
