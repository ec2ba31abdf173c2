package com.bralefen.detail;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatUserWorship;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.emperor.EmperorWorshipData;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.actionbar.ExternalGiftSequenceManager;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.view.MuteAutoDialog;
import com.bralefen.detail.view.MuteBtnView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.personparty.manager.PersonPartyManager;
import com.bralefen.pk.LiveBackgroundManager;
import com.bralefen.playgame.FaceuGameManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    MuteBtnView muteBtnView;
    private PlayView watchesView;
    private VerticalViewPager viewPager;
    private WatchesListLoadMore loadMore;
    private int currentIndex;
    public String tag;
    public int tagPosition;
    private String from;
    private String channelTag;
    private String appChannel;
    private String anchorId;
    private String hostId;
    private String appEnv;
    private boolean oldIsLandscape;
    private RenderSurfaceView renderSurfaceView;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView inputView;
    private VipBean vipInfo;
    LiveFeed liveFeed;
    String liveId;
    private String joinRoomId;
    private String background;
    private String backgroundImage;
    private String channel;
    private String backgroundVideo;
    private String linkRoomId;
    public String channelId;
    private Timer audioTimer;
    private TimerTask audioTimerTask;
    private boolean firstFrameShown;
    private SeiManager seiManager;
    private String sourceTag;
    private String channelName;
    private FaceuGameManager faceuGameManager;
    private List<TimeSensitiveData> timeSensitiveList;
    Logger logger = new Logger(this.getClass().getSimpleName());
    private int retryCount = 0;
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getFloatWatchWrapper());
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private int playState = 1;
    private boolean autoJumping = false;
    /**
     * Once set, updateVideoSize stops passing orientation and size to modeDispatch.
     */
    private AtomicBoolean exiting = new AtomicBoolean(false);
    private DebugLookView debugLookView = null;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private long lastSwitchTime = 0L;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean fullScreen = false;
    private boolean autoPlay = true;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private long lastGuideTime = 0L;
    private final CopyOnWriteArrayList<LiveFeed> feedList = new CopyOnWriteArrayList<>();
    private boolean firstFrameFlag = false;
    private boolean guessLikeEnabled = false;
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    private int floatWindowMargin = DisplayUtils.dip2px(80.0F);
    private int finishType = 0;
    private PersonalPartyCreateInfo personalPartyInfo = null;
    boolean audioMode = false;
    private boolean isLinkMode = false;
    private volatile boolean initDone = false;
    private volatile boolean firstFramePending = false;
    /**
     * Starts true so the mute prompt can show once. handleMuteAutoPrompt clears it.
     */
    private boolean mutePromptPending = true;
    private boolean autoMuteEnabled = false;
    private boolean isAutoShowMuteView = false;

    /**
     * Looks for an emperor-worship member on the mic list and hands the first match to the play
     * view. The search stops at that first match even when nothing ends up shown. Exceptions are
     * printed and dropped.
     */
    private void playEmperorWorship(ChatUserWorship userWorship) {
        if (isFinishing()) {
            return;
        }
        LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient-- start find maixu emperor");
        try {
            BaseStateBean baseStateBean = modeDispatch.getLayoutDispatch().getStateBean();
            if (baseStateBean != null && baseStateBean.mUserList != null) {
                // only the first ten users on the mic list are checked
                for (int i = 0; i < baseStateBean.mUserList.size() && i < 10; i++) {
                    AuchorBean bean = baseStateBean.mUserList.get(i);
                    if (bean != null && bean.member != null && bean.member.isEmperorWorship()) {
                        LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient-- find maixu emperor uid:" + bean.getUid());
                        // This check runs only after a match is found, so a room that needs no
                        // worship display still ends the search here.
                        if (!UserUtilsLite.needShowWorship(liveId)) {
                            LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--not need show:" + liveId);
                            return;
                        }
                        HashMap<String, String> extral = new HashMap<>();
                        extral.put("emperorUid", bean.getUid());
                        extral.put("liveId", liveId);
                        if (watchesView != null) {
                            EmperorWorshipData data = new EmperorWorshipData(userWorship.contentUser, bean, userWorship.showTime, extral);
                            watchesView.onEmperorWorshipData(data);
                            LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient:" + data);
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the play view on the UI thread only in link mode with a background video or image
     * and while in audio mode.
     */
    private void maybeRunPendingTask() {
        if (isLinkMode && (!TextUtils.isEmpty(backgroundVideo) || !TextUtils.isEmpty(backgroundImage))
                && watchesView != null && isAudioMode()) {
            runOnUiThread(this::updatePlayView);
        }
    }

    /**
     * When force is set and party info is held, the live ends, PRoom and mic state are cleared,
     * and the activity finishes. Otherwise the party info and the "focusinfo" feed are read from
     * the intent.
     */
    private void handlePersonalPartyIntent(boolean force) {
        if (force && personalPartyInfo != null) {
            this.finishLive();
            personalPartyInfo = null;
            ProomStateGetter.getInstance().setInProom(false);
            ProomStateGetter.getInstance().setMicOn(false);
            finish();
            return;
        }
        if (getIntent() != null) {
            try {
                // If this read throws, personalPartyInfo keeps its earlier value and
                // handleEnterRoom is not called.
                personalPartyInfo = (PersonalPartyCreateInfo) getIntent().getParcelableExtra(PersonPartyManager.Companion.getCreateInfoKey());
                handleEnterRoom((LiveFeed) getIntent().getParcelableExtra("focusinfo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // PRoom and mic state are turned on only when party info exists.
        if (personalPartyInfo != null) {
            ProomStateGetter.getInstance().setInProom(true);
            ProomStateGetter.getInstance().setMicOn(true);
        }
    }

    /**
     * A feed with a non-empty room_business sets all room state. Otherwise the state is reset, and
     * for a non-null feed the business levels are kept.
     */
    private void updateProomBusiness(LiveFeed liveFeed2) {
        if (liveFeed2 != null && !TextUtils.isEmpty(liveFeed2.room_business)) {
            ProomStateGetter.getInstance().setProomInfo(liveFeed2.business_level_1, liveFeed2.business_level_2, liveFeed2.business_level_3);
            ProomStateGetter.setRoomBusiness(liveFeed2.room_business);
            ProomStateGetter.setRoomName(liveFeed2.room_name);
            ProomStateGetter.setRoomNameTitle(liveFeed2.room_name_title);
        } else {
            ProomStateGetter.resetState();
            if (liveFeed2 != null) {
                ProomStateGetter.getInstance().setProomInfo(liveFeed2.business_level_1, liveFeed2.business_level_2, liveFeed2.business_level_3);
            }
        }
    }

    /**
     * Auto-mute applies only to PRooms while autoMuteEnabled is set. Any other room clears the
     * flag and unmutes by default, which also blocks the prompt below.
     */
    private void handleMuteAutoPrompt(LiveFeed liveFeed2) {
        if (liveFeed2 == null) {
            return;
        }
        if (liveFeed2.isPRoom && autoMuteEnabled) {
            LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(true);
        } else {
            autoMuteEnabled = false;
            LiveWidgetFactory.INSTANCE.setDefaultAudioMuted(false);
        }
        // The prompt is shown at most once, because mutePromptPending is cleared after the first
        // time.
        if (mutePromptPending && autoMuteEnabled) {
            // When isAutoShowMuteView is set, the dialog is skipped and the mute button is shown
            // directly.
            if (isAutoShowMuteView) {
                inflateMuteButton();
            } else {
                MuteAutoDialog dialog = new MuteAutoDialog(this);
                dialog.setDismissListener(new MuteAutoDialog.DismissListener() {
                    @Override
                    public void onDismissed(Object result) {
                        inflateMuteButton();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the dialog restores the video state instead of showing the
                        // mute button.
                        restoreVideoState();
                    }

                    @Override
                    public void onConfirm() {
                        inflateMuteButton();
                    }
                });
                dialog.show();
                String proomId = getProomId();
                // An empty PRoom id is reported as "0".
                proomId = TextUtils.isEmpty(proomId) ? "0" : proomId;
                FinderEventsManager.reportRoomPageView(proomId);
            }
            mutePromptPending = false;
        }
    }

    /**
     * Dereferences watchesView, so it must be set before this is called. The listener only
     * forwards link events to this activity.
     */
    private void bindProomLinkListener() {
        ProomLinkGroup roomLinkGroup = watchesView.proomLinkGroup;
        if (roomLinkGroup != null) {
            roomLinkGroup.setRoomInfoListener(new ProomLinkGroup.ProomLinkRoomInfoListener() {
                @Override
                public void onLinkStopped() {
                    if (watchWrapper == null) {
                        return;
                    }
                    LiveBackgroundManager manager = watchWrapper.getBackgroundManager();
                    if (manager != null) {
                        manager.clearBackground();
                    }

                }

                @Override
                public void onPublishStream(@org.jetbrains.annotations.Nullable String s, @org.jetbrains.annotations.Nullable String s1) {
                    onFirstFrame(s, s1);
                }

                @Override
                public void onWallPaperReady(@org.jetbrains.annotations.Nullable Bitmap bitmap) {
                    applyBackgroundBitmap(bitmap);

                }

                @Override
                public void onDynamicWallPaperReady(@org.jetbrains.annotations.Nullable H264Widget h264Widget) {
                    // Dynamic wallpaper is added full screen over the surface rect, and only while
                    // renderSurfaceView exists.
                    if (renderSurfaceView != null) {
                        VideoRenderEngine.INSTANCE
                                .addWidgetWithLayout(
                                        h264Widget,
                                        getScreenSurface(),
                                        renderSurfaceView.getSurfaceRect(),
                                        DisplayMode.FULL);
                    }
                }

                @Override
                public void onLinkStateChanged(boolean z) {
                    viewPager.setLinking(z);
                }

                @Override
                public String getChannel() {
                    return channel;
                }

                @Override
                public boolean isPlayerLinkActive() {
                    return isGroupPartyRoom();
                }

                @Override
                public String getJoinRoomId() {
                    return joinRoomId;
                }

                @Override
                public void onSeiMeta(String linkUid, int groupStreamIndex, long timeStamp, byte[] data) {
                    // Only the link uid and payload reach the SEI parser. The stream index and
                    // timestamp are not used.
                    if (seiManager != null) {
                        seiManager.parseSei(linkUid, data);
                    }
                }

                @Override
                public String getLinkRoomId() {
                    return linkRoomId;
                }
            });
            watchesView.proomLinkGroup.setActivity(this);
        }

    }

    /**
     * The loading view is hidden after 200 ms only for the anchor's uid. Paging is re-enabled for
     * any uid.
     */
    private void onPlayReady(String uid) {
        getFragmentActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivingLog.d("WatchesActivity", "uid=" + uid
                        + " author=" + anchorBean);
                if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
                    isReadyFlagSet();
                    handler.postDelayed(() -> {
                        if (getLoadingView() != null) {
                            getLoadingView().hide();
                        }
                        if (actionButton != null) {
                            actionButton.setVisibility(View.INVISIBLE);
                        }
                    }, 200);
                }
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                actionButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void stopGiftSequence() {
        if (watchesView != null) {
            ExternalGiftSequenceManager externalGiftSequenceManager = watchesView.externalGiftManager;
            if (externalGiftSequenceManager != null) {
                externalGiftSequenceManager.pauseView();
            }
        }
    }

    /**
     * Creates the timer and task lazily. While audioTimerTask stays non-null, later calls schedule
     * nothing, so only one pending run exists.
     */
    private void scheduleAudioModeTimer() {
        if (audioTimer == null) {
            audioTimer = new ShadowTimer("\u200bcom.bralefen.detail.WatchesListActivity");
        }
        if (audioTimerTask == null) {
            audioTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LivingLog.d("xchen_videoState", "开启音频模式");
                    // This runs on the timer thread. It moves cached widgets to the background
                    // only if audio mode is still off at that moment.
                    if (!audioMode) {
                        VideoRenderEngine.INSTANCE.setCachedWidgetsInBackground(true);
                    }
                }
            };
            // The delay is 5 * 60 * 1000 = 300,000 ms, i.e. five minutes, and the task fires once.
            audioTimer.schedule(audioTimerTask, 5 * 60 * 1000);
        }
    }

    /**
     * Does nothing without loadMore. Results go through dispatchResult.
     */
    private void requestWatchesPage() {
        if (loadMore == null) {
            return;
        }
        loadMore.loadFeeds(either -> dispatchResult(either));
    }

    /**
     * The room is queried only when the high-risk block is enabled.
     */
    private void registerCloudControlListener() {
        if (!CloudControlBlockManager.Companion.getInstance().isBlocked(CloudControlBlockManager.Companion.getHighRiskB())) {
            return;
        }
        CloudControlBlockManager.Companion.getInstance().queryRoomIsB(liveId, new CloudControlBlockManager.ILiveLevelB() {
            @Override
            public void onRoomMatched(String roomId) {
                // The answer is compared with liveId at callback time, so a reply for a room
                // already left is ignored.
                if (TextUtils.equals(roomId, liveId)) {
                    CloudControlBlockInfo highRisk = CloudControlBlockManager.Companion.getInstance().getInfo(CloudControlBlockManager.Companion.getHighRiskB());
                    if (highRisk != null) {
                        openCloudControlBlock(highRisk);
                    }
                }
            }
        });
    }

    /**
     * lastSwitchTime is zeroed before init() runs, so init sees no earlier switch time.
     */
    private void resetAndInit() {
        lastSwitchTime = 0;
        init();
    }

    /**
     * When default audio is not muted, auto-mute is cleared and the mute button is hidden. View
     * errors are printed and ignored.
     */
    private void hideMuteButtonIfDisabled() {
        if (!LiveWidgetFactory.INSTANCE.isDefaultAudioMuted()) {
            autoMuteEnabled = false;
            try {
                if (muteBtnView != null && muteBtnView.getVisibility() != View.GONE) {
                    muteBtnView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches the three nearby-explore source names. A null source is never nearby.
     */
    private boolean isNearbyVideoFrom(String from) {
        if (from == null) {
            return false;
        }
        if (TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY.name())
                || TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_NEW.name())
                || TextUtils.equals(from, Events.VideoFrom.EXPLORE_LOCAL_NEARBY_HOT.name())) {
            return true;
        }

        return false;
    }

    /**
     * Runs for every published stream, not only the anchor's. The play event and loading-view
     * hiding apply only when uid matches the anchor. Layout reset and local camera setup are
     * posted to the main-looper handler.
     */
    private void onFirstFrame(String uid, String sn) {
        firstFrameShown = true;
        LogManager
                .getInstance()
                .i(
                        "WatchesActivity",
                        "onFirstFrameAvailable uid=" + uid
                                + " sn=" + sn + "  -- " + toString());
        if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
            EventAgentWrapper.onLivePlayEvent(
                    this,
                    from,
                    liveId,
                    anchorBean == null ? "" : anchorBean.uid,
                    anchorId,
                    currentIndex,
                    background,
                    appEnv,
                    tag,
                    tagPosition);
        }
        if (liveId != null && watchWrapper != null && watchWrapper.eventHelper != null) {
            watchWrapper.eventHelper.reportFirstFrameAvailable(liveId, sn);
        }
        getFragmentActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivingLog.d("WatchesActivity", "uid="
                        + uid + " author=" + anchorBean);
                if (uid != null && anchorBean != null && uid.equals(anchorBean.uid)) {
                    // If the ready flag is already set, hiding waits 200 ms, the same delay
                    // onPlayReady uses. Otherwise it runs at once.
                    int delay = isReadyFlagSet() ? 200 : 0;
                    handler.postDelayed(() -> onFrameShown(), delay);
                }
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                actionButton.setVisibility(View.INVISIBLE);
            }

            private void onFrameShown() {
                LogManager.getInstance().i("WatchesActivity", "onFirstFrameAvailable = " + firstFrameFlag);

                if (!firstFrameFlag) {
                    if (getLoadingView() != null) {
                        getLoadingView().hide();
                    }
                    if (watchesView != null) {
                        watchesView.setBlurVisible(false);
                    }
                }

                if (actionButton != null) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
                // Before init finishes, the guide check is not run; firstFramePending records that
                // a first frame arrived so it can be run later. Both flags are volatile because
                // they are read across threads.
                if (initDone) {
                    checkGuideState();
                } else {
                    firstFramePending = true;
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The layout is reset only when no multi-PK is running, so an active PK layout is
                // left as it is.
                if (watchesView != null && watchesView.multiPkGroup != null && !watchesView.multiPkGroup.isPkRunning()
                        && getLayoutManager() != null && getLayoutManager().getLayoutHelper() != null) {
                    getLayoutManager().getLayoutHelper().resetLayout();
                }
                // This applies only when the stream is the current user's own. Beauty, face
                // detection, mirroring and face games are bound to that user's camera widget and
                // the screen surface.
                if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
                    // Mirroring follows a stored preference that defaults to off.
                    boolean mirror = PreferenceManagerLite.getBoolean("live_more_mirror_switch", false);
                    LiveCameraEffectWidget widget = LiveWidgetFactory.INSTANCE.getCameraWidgetByUid(uid);
                    TargetScreenSurface screenSurface = getScreenSurface();
                    if (widget != null && screenSurface != null) {
                        BeautyEffectManager.Companion.getInstance().applyBeautyToWidget(widget, screenSurface);
                        widget.setFaceFindAction(true);
                        widget.setLiveMirror(screenSurface, mirror);
                        if (faceuGameManager != null) {
                            faceuGameManager.setRenderTarget(screenSurface, widget);
                            faceuGameManager.resumeGame();
                            faceuGameManager.refreshGame();
                        }
                        if (faceuController != null) {
                            faceuController.setRenderTarget(widget, screenSurface);
                            faceuController.restoreEffect();
                        }
                    }
                    // Ogre mirroring is set even when the widget or surface is missing, so it
                    // always follows the preference for the user's own stream.
                    ogreController.setMirror(mirror);
                }
            }
        });
    }

    /**
     * In landscape with fromPausePosition set, nothing changes beyond the log. Once exiting is
     * set, modeDispatch is no longer updated.
     */
    private void updateVideoSize(boolean isLandscape, boolean fromPausePosition) {
        if (renderSurfaceView == null) {
            return;
        }
        LogManager.getInstance().i("WatchesActivity", "setVideoSize isLandscape=" + isLandscape + "  watchesView=" + watchesView);
        if (isLandscape) {
            if (!fromPausePosition) {
                updateRotateState();
                if (!exiting.get()) {
                    if (modeDispatch != null) {
                        modeDispatch.setVideoLand(true);
                        // The video size is passed on only when both dimensions are positive.
                        if (this.videoWidth > 0 && this.videoHeight > 0) {
                            modeDispatch.setVideoSize(videoWidth, videoHeight);
                        }
                    }
                }
            }
        } else {
            updateRotateState();
            if (!exiting.get()) {
                if (modeDispatch != null) {
                    modeDispatch.setVideoLand(false);
                }
            }
        }
    }

    /**
     * Rejects a background image wider than 750 px or taller than 1670 px. For example, 750x1670
     * passes and 751x100 fails. The file must also be at most 1000 * 1024 = 1,024,000 bytes.
     */
    private boolean checkBackgroundImage(String path) {
        Point point = BitmapUtilsLite.getImageSize(path);
        if (point.x > 750 || point.y > 1670) {
            ToastUtils.showToast(AppEnvLite.getContext(), "背景尺寸不得超过750*1670");
            return false;
        }
        File file = new File(path);
        // File.length() returns 0 for a missing file, so a missing path passes this size check.
        if (file.length() > 1000 * 1024) {
            ToastUtils.showToast(AppEnvLite.getContext(), "背景大小不得超过1000KB");
            return false;
        }
        return true;
    }

    /**
     * Matches two enum names plus the literal "home_me". A null source returns false.
     */
    private boolean isDynamicVideoFrom(String videoFrom) {
        if (videoFrom == null) {
            return false;
        }
        if (TextUtils.equals(videoFrom, Events.VideoFrom.NEARBY_DYNAMICS.name())
                || TextUtils.equals(videoFrom, "home_me")
                || TextUtils.equals(videoFrom, Events.VideoFrom.HOT_DYNAMIC.name())) {
            return true;
        }

        return false;
    }

    /**
     * Releases only the link part of the watch wrapper.
     */
    private void releaseWatchWrapper() {
        watchWrapper.getLinkWatchWrapper()
                .release();
    }

    /**
     * True only when the feed's relateid equals the current liveId. A null feed or relateid gives
     * false.
     */
    private boolean isRelatedToCurrentRoom() {
        return liveFeed != null && liveFeed.relateid != null && liveFeed.relateid.equals(liveId);
    }
}
