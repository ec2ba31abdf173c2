package com.bralefen.detail;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.sud.DiscoGameViewModel;
import com.bralefen.dylayout.render.DyMediaRenderView;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.main.liveroomkeybroaddialog.LiveRoomKeyBroadCallBack;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.HjGT;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.BaseWidget;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.LiveLoadingView;
import com.bralefen.views.live.WatchesGuideView;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Hosts live rooms in a vertical pager. One PlayView is wired to rendering, link, keyboard and
 * close handling and added to the root layout.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler,
        ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback,
        NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener,
        PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener,
        IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

    private PlayView playView;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private int selectedIndex;
    private boolean fullScreen;
    public String tag;
    private String from;
    private ActivityRotateHelper rotateHelper;
    private String appChannel;
    private String appEnv;
    private String sn;
    private boolean closing;
    private RenderSurfaceView surfaceView;
    private RelativeLayout rootLayout;
    private EditInputView inputView;
    private VipBean vipInfo;
    LiveFeed liveFeed;
    String liveId;
    private String backgroundImage;
    private String channel;
    private String backgroundVideo;
    private String bussinessRecomRequestId;
    private String commonRequestId;
    private String currentChannelId;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean audioMode2;
    private String source;
    private FaceuGameManager faceuGameManager;
    Logger logger = new Logger(getClass().getSimpleName());
    private int retryCount = 0;
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getFloatPlayer());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isLiveRoomOpened = false;
    private int playMode = 1;
    private boolean autoJumping = false;
    /**
     * Bound to the main looper, so posted runnables such as the close timeouts run on the UI
     * thread.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean hasFishPond = false;
    private boolean isPaused = false;
    private boolean resumed = false;
    private long enterTime = 0L;
    private boolean isActivityHidden = false;
    private boolean stopped = false;
    private boolean hasSlid = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean linkMode = false;
    private MaixuManager maixuManager = new MaixuManager();
    private boolean landscape = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean guideShown = false;
    private WatchLiveCallback watchLiveCallback = WatchLiveCallback.INSTANCE;

    @Nullable
    private H264Widget h264Widget = null;

    private LivingBackHelper livingBackHelper = new LivingBackHelper();
    private volatile boolean guideEnabled = false;
    private volatile boolean shouldShowGuide = false;
    private boolean released = false;
    private Ogre3DController ogreController = new Ogre3DController();
    private final DiscoGameViewModel discoGameViewModel = new DiscoGameViewModel();

    // closes the live room when the H5 page does not answer the before-close query in time
    private Runnable closeTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOut do closeLive");
            handleBackPress();
        }
    };

    /**
     * Back-press counterpart of closeTimeoutRunnable. When the H5 page does not answer in time, it
     * closes through the back path instead.
     */
    private Runnable backTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mJSBridgeReturnTimeOutBack do closeLive");
            closeLiveOnBack();
        }
    };

    private PopupWindow popupWindow = null;
    private int scrollState = 0;
    private String lastTag = "";
    private AtomicBoolean loadingStarted = new AtomicBoolean(false);
    private int slideCount = 0;
    private LinkedList<LiveLoadingView> loadingViews = new LinkedList<>();
    AtomicBoolean initPending = new AtomicBoolean(false);
    private boolean backgroundLoaded = false;
    private String blurredBackgroundKey = null;
    private boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LivingLog.log("jdoe_service", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LivingLog.log("jdoe_service", "onServiceDisconnected");
        }
    };

    private boolean destroyed = false;

    /**
     * Wires the play view to the pager, rendering, link group, background surfaces, close handling
     * and keyboard. It then adds the view to rootLayout. The orientation and fish-pond settings
     * are applied before watchHelper is told the view was added.
     */
    private void initPlayView() {
        playView.linkGroup.setWrapperListener(this);
        playView.setViewPager(viewPager);
        playView.setLoadingView(getLoadingView());
        playView.setOnLiveStateListener(liveStateListener);
        playView.setFaceuGameManager(faceuGameManager);

        playView.setAgoraGameListener(new AgoraGameListener() {
            @Nullable
            @Override
            public FrameLayout getContainerView() {
                // Any missing link in the game chain yields null, meaning there is no container
                // for the game to render into.
                if (playView == null || playView.featureHolder == null || playView.featureHolder.getGameModule() == null
                        || playView.featureHolder.getGameModule().getController() == null
                        || playView.featureHolder.getGameModule().getController().getGameView() == null) {
                    return null;
                }
                return playView.featureHolder.getGameModule().getController().getGameView().getGameContainer();
            }
        });

        if (playView != null) {
            MultiSyncPull.Companion.getInstance().addObserver(playView.multiSyncListener);
        }

        watchWrapper.getWatchHelper().setLayoutManager(getLayoutManager());
        playView.setOnBackgroupToSurfaceListener(new PlayView.onBackgroupToSurfaceListener() {
            @Override
            public void onSurfaceChanged(String h265Url, String imgUrl) {
                LivingLog.log("WatchesActivity", "--onShowVoiceBackgroup--dynamicImgUrl =" + h265Url + ",imgUrl:" + imgUrl);
                // A non-empty h265Url switches to a video background. The live widget surface is
                // hidden and the static background is cleared. Any earlier H264Widget is removed,
                // so at most one is registered at a time.
                if (!TextUtils.isEmpty(h265Url)) {
                    //动态背景
                    BaseWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidget(getUid());
                    if (liveWidget != null) {
                        liveWidget.setSurfaceVisible(getScreenSurface(), false, true);
                    }
                    if (watchWrapper.getBackgroundRender() != null) {
                        watchWrapper.getBackgroundRender().clear();
                    }
                    if (h264Widget != null) {
                        VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                        h264Widget = null;
                    }
                    H264Widget widget = new H264Widget(h265Url);
                    LivingLog.log("WatchesActivity", "--onShowVoiceBackgroup--width =" + DisplayUtils.getScreenWidth() + ",height:" + DisplayUtils.getScreenHeight());
                    TargetScreenSurface screenSurface = getScreenSurface();
                    if(screenSurface!=null&&surfaceView!=null) {
                        // The widget is kept in h264Widget only if it was actually added, which
                        // needs both a screen surface and surfaceView.
                        VideoRenderEngine.INSTANCE.addWidgetWithLayout(widget,screenSurface, surfaceView.getViewRect(), DisplayMode.CLIP);
                        h264Widget = widget;
                    }
                } else {
                    if (h264Widget != null) {
                        VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                        h264Widget = null;
                    }
                    // With no image URL the bundled drawable is shown. A failed Glide load of
                    // imgUrl falls back to the same drawable. A successful load is blurred with
                    // radius 25.
                    if (TextUtils.isEmpty(imgUrl)) {
                        Bitmap bm = BitmapUtilsLite.loadBitmap(WatchesListActivity.this, com.kailintv.xiaotuailiao.R.drawable.cac);
                        if (bm != null && surfaceView != null) {
                            showBackgroundBitmap(bm);
                        }
                    } else {
                        GlideImageLoader.Companion.getInstance().loadBitmapTarget(imgUrl, WatchesListActivity.this, new BlurTransformation(25), new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                Bitmap bm = BitmapUtilsLite.loadBitmap(WatchesListActivity.this, com.kailintv.xiaotuailiao.R.drawable.cac);
                                if (bm != null && surfaceView != null) {
                                    showBackgroundBitmap(bm);
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap bm = Bitmap.createBitmap(resource);
                                if (resource != null && surfaceView != null) {
                                    showBackgroundBitmap(bm);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    }
                }
            }

            @Override
            public void onSurfaceVisible(boolean show) {
                // Showing the live surface again drops both the static and the video background
                // first.
                if (watchWrapper.getBackgroundRender() != null) {
                    watchWrapper.getBackgroundRender().clear();
                }
                if (h264Widget != null) {
                    VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                    h264Widget = null;
                }
                if (isReadyFlagSet()) {
                    // The key is reset before reloading, so the blurred background is loaded again
                    // from a clean key.
                    blurredBackgroundKey = null;
                    loadBlurredBackground();
                }
                BaseWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidget(getUid());
                if (liveWidget != null) {
                    liveWidget.setSurfaceVisible(getScreenSurface(), true, true);
                }
                if (h264Widget != null) {
                    VideoRenderEngine.INSTANCE.removeWidget(h264Widget, true);
                    h264Widget = null;
                }
            }

            // The live widget surface is hidden after the bitmap is drawn, so the bitmap stays
            // visible behind the room.
            private void showBackgroundBitmap(Bitmap bm) {
                if (watchWrapper.getBackgroundRender() != null) {
                    watchWrapper.getBackgroundRender().show(bm, getScreenSurface());
                }
                BaseWidget widget = VideoRenderEngine.INSTANCE.getLiveWidget(getUid());
                if(widget!=null) {
                    widget.setSurfaceVisible(getScreenSurface(), false, true);
                }
            }

        });

        playView.setOnCloseLiveClickListener(new PlayView.OnCloseLiveClickListener() {
            @Override
            public void onCloseLiveRequest(String liveId, String watchType, String authorId) {
                // Close requests for a live the watch helper does not hold are ignored, and so are
                // requests taken over by the group link.
                if (!watchWrapper.getWatchHelper().containsLive(liveId)) {
                    return;
                }
                if (proomLinkCompat.requestGroupLink(false, liveId)) {
                    return;
                }
                if (TextUtils.isEmpty(liveId)) {
                    return;
                }
                String from = null;
                // The close report gets a "from" label only for a member live whose current
                // feature is in multi-PK; otherwise from stays null.
                if (livingBackHelper.isInMembers(liveId)) {
                    if (modeDispatch != null &&
                            modeDispatch.getCurrentFeature() != null &&
                            modeDispatch.getCurrentFeature().getStateBean() != null &&
                            modeDispatch.getCurrentFeature().getStateBean() instanceof LiveStateBean) {
                        LiveStateBean state = (LiveStateBean) modeDispatch.getCurrentFeature().getStateBean();
                        if (state != null && state.isMultiPk) {
                            from = "squarechannel_大乱斗";
                        }
                    }
                }
                HjGT.reportCloseLive(getFragmentActivity(), liveId, from, watchType, authorId);
            }

            @Override
            public void onCloseClick(boolean newJsBridge) {
                // With the new JS bridge, or when the pre-close query is off or the bridge is
                // absent, the room closes at once without asking the page.
                if (!newJsBridge && PreferenceManagerLite.isJsBeforeCloseEnabled()
                        && playView != null
                        && playView.h5PluginManager != null
                        && playView.h5PluginManager.getJsBridge() != null) {
                    // The timeout is armed before the H5 page is asked, so the room still closes
                    // if the page never answers within the configured delay. Once an answer
                    // arrives the timeout is removed, and only the exact string "true" closes; any
                    // other answer leaves the room open.
                    handler.postDelayed(closeTimeoutRunnable, PreferenceManagerLite.getJsBeforeCloseTimeout());
                    playView.h5PluginManager.getJsBridge().beforeClose(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::mClose:onReceiveValue:" + value);
                            handler.removeCallbacks(closeTimeoutRunnable);
                            if (TextUtils.equals("true", value)) {
                                handleBackPress();
                            }
                        }
                    });

                } else {
                    handleBackPress();
                }

            }
        });
        playView.setLiveId(tag);

        playView.setRenderTarget(getScreenSurface(), watchWrapper.getWatchHelper().getRenderContext());
        playView.setRotateHelper(rotateHelper);

        ogreController.bindSurface(playView.getTargetScreen());
        proomLinkCompat.setLinkGroup(playView.linkGroup);
        bindProomLinkListener();
        initWatchBundle();
        // The guide is armed only when there is more than one feed to slide to, it has never been
        // shown, and the activity is neither auto-jumping nor hidden.
        if (guideEnabled && WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) > 1 && playView != null && playView.guideView != null && !WatchesGuideView.hasShown() && !autoJumping && !isActivityHidden)
            shouldShowGuide = true;

        // Orientation 2 is treated as landscape and forces full screen. The video size is
        // forwarded only when both sides are positive.
        if (rotateHelper != null && rotateHelper.getOrientation() == 2) {
            playView.setLandscape(true);
            if (modeDispatch != null) {
                modeDispatch.setLandscape(true);
                modeDispatch.setFullScreen(true);
                if (videoWidth > 0 && videoHeight > 0)
                    modeDispatch.setVideoSize(videoWidth, videoHeight);
            }
        }
        LivingLog.log("mlee-watch", "=========playview init-----------------");
        if (rootLayout != null) {
            // Index 1 places the play view above the first child of rootLayout. -1 is MATCH_PARENT
            // for both width and height.
            rootLayout.addView(playView, 1, new ViewGroup.LayoutParams(-1, -1));
            // Insets are requested for the newly attached view. The status bar height is read on a
            // later main-loop pass, after that request has been queued.
            ViewCompat.requestApplyInsets(playView);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DyMediaRenderView.Companion.setStatusBarHeight(MarginWindowInsetsKt.getStatusBarHeight());
                }
            });
        }

        // A fish pond always forces full screen. Otherwise, a room reached by sliding is set to
        // non-full-screen.
        if (hasFishPond) {
            if (modeDispatch != null) {
                modeDispatch.setFullScreen(true);
                if (videoWidth > 0 && videoHeight > 0)
                    modeDispatch.setVideoSize(videoWidth, videoHeight);
            }
            updateRotateState();
        } else if (hasSlid) {
            if (modeDispatch != null) {
                modeDispatch.setFullScreen(false);
            }
        }
        if(watchWrapper.getWatchHelper()!=null) {
            watchWrapper.getWatchHelper().onPlayViewAdded();
        }

        inputView = (EditInputView) findViewById(com.kailintv.xiaotuailiao.R.id.atw);
        if (inputView != null) {
            // The input view and the play view are excluded from the pager's swipe handling, so
            // touches on them do not turn the page.
            viewPager.addExcludedView(inputView);
            inputView.setScrollController(viewPager);
            inputView.bindHandler(handler, null);
        }
        viewPager.addExcludedView(playView);
        // The public room flag is passed as an empty string when no feed is set.
        if (anchorBean != null)
            inputView.setRoomInfo(liveId, anchorBean.uid, UserUtilsLite.getUserId(), liveFeed == null ? "" : liveFeed.publicroom);
        playView.setEditInputView(inputView);
        inputView.setCallBack(new LiveRoomKeyBroadCallBack() {
            // -1 until the first offset is applied.
            private int lastOffset = -1;

            @Override
            public void OnSoftKeyboardStateChangedForOther(final boolean visible, int offset) {

                // lastOffset of -1 means no offset has been applied yet, so a first event that is
                // hidden with offset 0 is ignored. Once any offset has been applied, every later
                // event is handled.
                if (visible || offset != 0 || (lastOffset != -1)) {

                    if (inputView != null) {
                        inputView.setKeyBroadOffset(visible, offset);
                    }

                    int hotH = 0;
                    if (inputView != null && inputView.hasHotwords()) {
                        hotH = asContext().getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.pb);
                    }
                    // Unless the raw offset is used, a non-zero keyboard height is cut by 45 dp
                    // and raised by the hot-word bar height. For example, 800 px with a 135 px
                    // result from dip2px(45) and no hot words gives 665 px. Zero always stays
                    // zero.
                    if (!isKeyboardOffsetRaw()) {
                        if (offset == 0)
                            offset = 0;
                        else
                            offset = offset - DisplayUtils.dip2px(45) + hotH;
                    }

                    // Repeated events with the same adjusted offset are dropped, so running
                    // translations are not restarted. This state is shared with the measure
                    // callback below, so an offset applied by one callback is skipped by the
                    // other.
                    if (lastOffset == offset) {
                        return;
                    }
                    lastOffset = offset;

                    if (playView != null) {
                        // The H5 page is told the adjusted offset, not the raw keyboard height.
                        playView.h5PluginManager.notifyKeyboard(visible ? "show" : "hide", 0, offset);
                        if (visible)
                            playView.hideGuideIcon();
                        final int finalOffset = offset;

                        // Sending is re-enabled only after the slide back to offset 0 finishes.
                        // Nothing is touched if the activity is finishing by then.
                        playView.chatContainer.animate().setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (inputView != null && finalOffset == 0) {
                                    inputView.setSendable(true);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                        playView.tuhaoEnterView.animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                        if (playView.flyManager != null) {
                            // The flying views move only when there are exactly two; any other
                            // count leaves them in place.
                            if (playView.flyManager.views != null && playView.flyManager.views.size() == 2) {
                                playView.flyManager.views.get(0).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                                playView.flyManager.views.get(1).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                            }
                        }


                        if (playView.keyboardListener != null) {
                            playView.keyboardListener.onKeyboardChanged(visible, offset);

                        }
                        // The bottom bar is hidden whenever the keyboard pushes content up and
                        // shown again only at offset 0.
                        if (offset == 0) {
                            playView.bottomView.setVisibility(View.VISIBLE);
                        } else {
                            playView.bottomView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void OnSoftKeyboardStateChangedForViewMeasure(boolean visible, int offset) {
                // This mirrors the callback above, with the same first-hide guard, offset
                // adjustment and shared lastOffset. Both paths must keep the same rules or their
                // deduplication will disagree.
                if (!visible && offset == 0 && (lastOffset == -1)) {
                    return;
                }

                int hotH = 0;
                if (inputView != null && inputView.hasHotwords()) {
                    hotH = asContext().getResources().getDimensionPixelSize(com.kailintv.xiaotuailiao.R.dimen.pb);
                }

                if (inputView != null) {
                    inputView.setKeyBroadOffset(visible, offset);
                }

                if (!isKeyboardOffsetRaw()) {
                    if (offset == 0)
                        offset = 0;
                    else
                        offset = offset - DisplayUtils.dip2px(45) + hotH;

                }

                if (lastOffset == offset) {
                    return;
                }
                lastOffset = offset;

                if (playView != null) {
                    playView.h5PluginManager.notifyKeyboard(visible ? "show" : "hide", 0, offset);
                    if (visible)
                        playView.hideGuideIcon();
                    final int finalOffset = offset;

                    playView.chatContainer.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            if (inputView != null && finalOffset == 0) {
                                inputView.setSendable(true);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                    playView.tuhaoEnterView.animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();

                    if (playView.flyManager != null) {
                        if (playView.flyManager.views != null && playView.flyManager.views.size() == 2) {
                            playView.flyManager.views.get(0).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                            playView.flyManager.views.get(1).animate().translationY(-offset).setInterpolator(new InterJ()).setDuration(300).start();
                        }
                    }


                    if (playView.keyboardListener != null) {
                        playView.keyboardListener.onKeyboardChanged(visible, offset);

                    }
                    if (offset == 0) {
                        playView.bottomView.setVisibility(View.VISIBLE);
                    } else {
                        playView.bottomView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onInputTextChanged(String text) {

            }

            @Override
            public void onAccountSwitchClick() {
                // Account switching is refused in a privacy room and while a proom link or a PK is
                // running.
                if (null != liveFeed && liveFeed.isPrivacy()) {
                    ToastUtils.showToast(getFragmentActivity(), com.kailintv.xiaotuailiao.R.string.c3g);
                    return;
                }
                if (isProomLinked2() || isPkRunning()) {
                    ToastUtils.showMessage(getFragmentActivity(), "你当前处于连麦中，不可以切换账号哦~");
                } else {
                    AccountSwitchActivity.start(getFragmentActivity(), true);
                }
            }

            @Override
            public void keyBroadOnClick(View v) {
                // ignoreEmojiClick suppresses the report for one click only and is cleared as it
                // is consumed.
                if (v.getId() == com.kailintv.xiaotuailiao.R.id.r0) {
                    if (inputView != null && inputView.ignoreEmojiClick) {
                        inputView.ignoreEmojiClick = false;
                    } else {
                        reportFinderEvent("输入框表情");
                    }
                }
            }

        });
    }

}
