package com.bralefen.detail;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.refactor.livefeature.proom.manager.WatchesLinkStatusGetter;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.finder.event.LiveRoomCommonEventData;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.anim.GuardEffectAnimCallback;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.Logger;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback,
        JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    Logger logger = new Logger(getClass().getSimpleName());
    private int retryCount = 0;
    /**
     * Volatile because liveStateListener.isActive() reads it and may run off the thread that
     * writes it.
     */
    public volatile boolean isActive = false;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());
    public String currentUid;
    public String lcName;
    private AuchorBean anchorBean = new AuchorBean();
    private boolean isFirstLoad = false;
    private int delayOffset = 0;

    private int playState = 1;
    private RelativeLayout rootLayout;
    private RenderSurfaceView surfaceView;
    private EditInputView inputView;
    private PlayView playView;
    private String sn;
    private String relayStream;
    private String channel;
    private String usign;
    private Button actionButton;
    private String from;
    private String sourceTag;
    private AtomicBoolean exiting = new AtomicBoolean(false);
    private DebugLookView debugLookView = null;
    /**
     * Bound to the main looper, so its messages, including the delayed ones sent from the
     * listener, are handled on the UI thread.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private ActivityRotateHelper rotateHelper;
    private VipBean vipInfo;
    LiveFeed liveFeed;
    String latitude;
    private SeiManager seiManager;
    private VerticalViewPager viewPager;
    private int currentIndex;
    private int previousIndex;
    private String city;
    private String longitude;
    private String locationTag;
    private String feedTag;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean dispatchHandled;
    private String tjid;
    private List<TimeSensitiveData> timeSensitiveDataList;
    private String extraParams;
    private boolean isPaused2 = false;
    private boolean resumeRequested = false;
    private boolean isFirstFrame = true;
    private long lastSwitchTime = 0L;
    private boolean isActivityHidden = false;
    private boolean isBackPending = false;
    public ModeDispatch modeDispatch = new ModeDispatch();
    private H264Widget h264Widget = null;
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();
    private PopupWindow popupWindow = null;
    private ProomFollowDialoag proomFollowDialog = null;
    /**
     * Atomic so a check-and-set can claim the refresh without racing another caller.
     */
    AtomicBoolean isRefreshing = new AtomicBoolean(false);
    boolean audioMode = false;
    /**
     * Set once a relay succeeds and mirrored into the chat push support.
     */
    private AtomicBoolean isFishPondHandled = new AtomicBoolean(false);

    private PlayView.OnLiveStateListener liveStateListener = new PlayView.OnLiveStateListener() {
        @Override
        public FragmentActivity getActivity() {
            return WatchesListActivity.this;
        }

        @Override
        public boolean isActive() {
            return WatchesListActivity.this.isActive;
        }

        @Override
        public void onLiveFinish() {
            // Teardown order: close the float window, end the switch, stop the player, reset
            // gifts, then close fragments.
            LogManager.getInstance2().d("WatchesActivity" + "onLivefinish() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
            WatchesLiveFloatWindowHelper.INSTANCE.closeFloatWindow();
            finishLiveSwitch(1);
            if (playView != null) {
                playView.stopPlay();
            }
            resetGiftSequence();
            finishFragment2();
            if (h264Widget != null) {
                // The reference is cleared after removal so a repeated finish does not remove the
                // widget twice.
                VideoRenderEngine.INSTANCE.removeH264Widget(true);
                h264Widget = null;
            }
            if (proomFollowDialog != null) {
                proomFollowDialog.dismiss();
                proomFollowDialog = null;
            }
        }

        @Override
        public void onEnterFullMode() {
            // Meta feeds never enter full mode.
            if (liveFeed != null && liveFeed.isMeta()) {
                return;
            }
            if (modeDispatch != null) {
                modeDispatch.setFullMode(true);
            }
        }

        @Override
        public void onExitFullMode() {
            // A game feed with a link playing stays in full mode.
            if (liveFeed != null && liveFeed.isGame() && isLinkPlaying()) {
                return;
            }

            if (modeDispatch != null) {
                modeDispatch.setFullMode(false);
            }
        }

        @Override
        public void onActionButtonVisible(boolean isVisible) {
            if (actionButton != null) {
                // Hiding uses INVISIBLE, not GONE, so the button keeps its layout space.
                if (isVisible) {
                    actionButton.setVisibility(View.VISIBLE);
                    if (rotateHelper != null && !rotateHelper.isLandscape()) {
                        handler.sendEmptyMessageDelayed(21001, 1000);
                    }
                } else {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onLivePause() {
            LogManager.getInstance2().d("WatchesActivity" + "onLivePause() stopRecord(false, ScreenVideoRecorder.STOP_FROM_SYSTEM)");
            if (liveFeed != null) {
                liveFeed.setPause(true);
            }
            // The paused UI appears only while the activity is visible. Paging is disabled so the
            // paused room cannot be swiped away until onLiveResume enables it again.
            if (getLoadingView() != null && !isActivityHidden) {
                getLoadingView().showPaused();
                if (viewPager != null) {
                    viewPager.setScrollEnabled(false);
                }
                actionButton.setVisibility(View.VISIBLE);
                // The delayed message is sent only in portrait, one second after the button shows.
                if (rotateHelper != null && !rotateHelper.isLandscape()) {
                    handler.sendEmptyMessageDelayed(21001, 1000);
                }
                if (playView != null && playView.pauseTipView != null) {
                    playView.pauseTipView.show();
                }
            }
        }

        @Override
        public void onLiveResume() {
            if (liveFeed != null) {
                liveFeed.setPause(false);
            }
            if (getLoadingView() != null) {
                getLoadingView().dismiss();
            }
            if (actionButton != null) {
                actionButton.setVisibility(View.INVISIBLE);
            }
            if (viewPager != null) {
                viewPager.setScrollEnabled(true);
            }
        }

        @Override
        public boolean isPkOngoing() {
            return WatchesListActivity.this.isPkRunning();
        }

        @Override
        public void doVirtualGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
            // Same guards as the PK path, but only a start is reported and no 3D gift is played.
            if (VirtualGlobal.getUnLoadPriorityCounts() > 0) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getUnLoadPriorityCounts()>0");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStart();
                }
            } else if (VirtualGlobal.getMaxPriorityVersion() > 1) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getMaxPriorityVersion()>VirtualConfig.ClientVersion");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStart();
                }
            } else if (ogreController != null) {
                ogreController.playVirtualGift(giftInfo, effectAnimCallback, animCaptureCallback, isLinkPlaying(), false);
            }
        }

        @Override
        public void doVirtualPK(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
            // When priority resources are still unloaded or the version check fails, nothing is
            // played. The callback still gets a stop followed by a start, in that order.
            if (VirtualGlobal.getUnLoadPriorityCounts() > 0) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getUnLoadPriorityCounts()>0");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStop();
                    effectAnimCallback.onAnimStart();
                }
            } else if (VirtualGlobal.getMaxPriorityVersion() > 1) {
                LogManager.getInstance2().i("virtual_WatchesActivity", "doVirtualGift: VirtualGlobal.getMaxPriorityVersion()>VirtualConfig.ClientVersion");
                if (effectAnimCallback != null) {
                    effectAnimCallback.onAnimStop();
                    effectAnimCallback.onAnimStart();
                }
            } else {
                GuardEffectAnimCallback guardEffectAnimCallback = new GuardEffectAnimCallback(effectAnimCallback) {
                    @Override
                    public void onGiftPlay(ChatGift gift, boolean isOfficial) {
                        // Status updates after the activity starts finishing are dropped. The end
                        // and progress callbacks carry no such check.
                        if (WatchesListActivity.this.isFinishing()) {
                            return;
                        }
                        if (modeDispatch != null && modeDispatch.getLiveMode() != null) {
                            modeDispatch.getLiveMode().onVirtualGiftStatus(gift, 1, isOfficial);
                        }
                    }

                    @Override
                    public void onGiftEnd(ChatGift gift) {
                        if (modeDispatch != null && modeDispatch.getLiveMode() != null) {
                            modeDispatch.getLiveMode().onVirtualGiftStatus(gift, 0, true);
                        }
                    }

                    @Override
                    public void onPkProgress(PKActionItem.PKProgress progress) {
                        if (modeDispatch != null && modeDispatch.getLiveMode() != null) {
                            modeDispatch.getLiveMode().updatePkProgress(progress);
                        }
                    }
                };

                if (ogreController != null) {
                    // The receiver is compared with the current anchor before playback.
                    // invadeStatus becomes 1 when the receiver matches the anchor and 2 otherwise.
                    // Nothing is set when any link in the chain is null or anchorBean is null.
                    if (giftInfo.getChatGift().mGiftBean != null && giftInfo.getChatGift().mGiftBean.relativeInfo != null
                            && giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight != null && giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight.invadeWindow != null) {
                        VirtualPKInfo.InvadeWindow invadeWindow = giftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight.invadeWindow;
                        if (anchorBean != null) {
                            if (TextUtils.equals(invadeWindow.receiver, anchorBean.getUid())) {
                                invadeWindow.invadeStatus = 1;
                            } else {
                                invadeWindow.invadeStatus = 2;
                            }
                        }
                    }
                    // The live mode gets status 2 before the PK starts playing. The guard callback
                    // later sends 1 on play and 0 on end.
                    if (modeDispatch != null && modeDispatch.getLiveMode() != null) {
                        modeDispatch.getLiveMode().onVirtualGiftStatus(giftInfo.getChatGift(), 2, true);
                    }
                    ogreController.playVirtualPK(giftInfo, guardEffectAnimCallback, animCaptureCallback, isLinkPlaying(), false);
                }
            }
        }

        @Override
        public void onModeQuery() {
            if (modeDispatch != null) {
                modeDispatch.getLiveMode();
            }
        }

        @Override
        public void onModeRefresh() {
            if (modeDispatch != null) {
                modeDispatch.getLiveMode();
            }
        }

        @Override
        public void dismissPopup() {
            // After destroy the popup is left as it is. Otherwise it is dismissed only when
            // showing.
            if (isDestroy) {
                return;
            }

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        @Override
        public void onRefreshLayout() {
            if (modeDispatch != null && modeDispatch.getLiveMode() != null) {
                modeDispatch.getLiveMode().refreshLayout();
            }
        }

        @Override
        public void markSwitchTime() {
            // Wall-clock milliseconds at the moment of the switch.
            lastSwitchTime = System.currentTimeMillis();
        }

        @Override
        public void onCloudControlBlock(CloudControlBlockInfo cloudControlBlockInfo) {
            openCloudControlBlock(cloudControlBlockInfo);
        }

        @Override
        public void do3DGift(RenderGiftInfo giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback) {
            if (ogreController != null) {
                ogreController.play3DGift(giftInfo, effectAnimCallback, animCaptureCallback, isLinkPlaying());
            }
        }

        @Override
        public LiveRoomCommonEventData getCommonEventData() {
            // Returns null when the wrapper or its event helper is absent.
            if (watchWrapper != null && watchWrapper.eventHelper != null) {
                return watchWrapper.eventHelper.getCommonEventData(liveFeed, true);
            }

            return null;
        }

        @Override
        public void stopCurrentGift() {
            if (ogreController != null) {
                ogreController.stopCurrentGift();
            }
        }

        @Override
        public void onLinkStateChanged(boolean isAnim) {
            if (ogreController != null) {
                ogreController.onLinkStateChanged(isAnim);
            }
        }

        @Override
        public void showGiftPopDialog(RenderGiftInfo giftInfo) {
            if (giftInfo != null && giftInfo.getChatGift() != null) {
                String pop_dialog_schema = giftInfo.getChatGift().pop_dialog_schema;
                boolean visible_all = TextUtils.equals(giftInfo.getChatGift().pop_dialog_display, "all");
                boolean visible_sender_me = false;
                boolean visible_reporter_me = false;
                if (!visible_all) {
                    String senderUid = giftInfo.getChatGift().mAuthorBean != null ? giftInfo.getChatGift().mAuthorBean.getUid() : "";
                    String reporterUid = giftInfo.getChatGift().mReceiver != null ? giftInfo.getChatGift().mReceiver.getUid() : "";
                    // An empty uid never counts as the current user. A match on either the user id
                    // or the display uid is enough.
                    if (!TextUtils.isEmpty(senderUid) && (TextUtils.equals(UserUtilsLite.getUserId(), senderUid)
                            || TextUtils.equals(UserUtilsLite.getDisplayUid(), senderUid))) {
                        visible_sender_me = true;
                    }
                    if (!TextUtils.isEmpty(reporterUid) && (TextUtils.equals(UserUtilsLite.getUserId(), reporterUid)
                            || TextUtils.equals(UserUtilsLite.getDisplayUid(), reporterUid))) {
                        visible_reporter_me = true;
                    }
                }
                // The dialog shows only when display is "all" or the current user sent or received
                // the gift.
                if (!(visible_all|| visible_sender_me || visible_reporter_me)) {
                    return;
                }

                // Opens as a full-screen, transparent, titleless dialog. Nothing opens when the
                // schema is empty.
                if (!TextUtils.isEmpty(pop_dialog_schema)) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(pop_dialog_schema);
                    inner.setWidth(ActivityUtils.screenWidth);
                    inner.setHeight(ActivityUtils.screenHeight);
                    inner.setShowTitle(false);
                    inner.setDialogStyle(true);
                    inner.setTransparent(true);
                    inner.open(WatchesListActivity.this);
                }
            }
        }

        @Override
        public void doFaceuGift(GiftEffectModel giftInfo, EffectAnimCallback effectAnimCallback, AnimCaptureCallback animCaptureCallback, int cycleCount) {
            if (faceuController != null) {
                faceuController.playFaceuEffect(giftInfo, effectAnimCallback, animCaptureCallback, cycleCount);
            }
        }

        // Pause flags reported by the player; rendering resumes only when none of them is set.
        boolean videoPaused = false;
        boolean audioPaused = false;
        boolean locked = false;
        boolean surfacePaused = false;

        @Override
        public void onSurfacePaused(boolean paused) {
            surfacePaused = paused;
            if (surfaceView != null) {
                if (paused) {
                    VideoRenderEngine.INSTANCE.setVideoPaused(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                } else if (!surfacePaused && !locked && !ProomStateGetter.getInstance().isProomActive()) {
                    VideoRenderEngine.INSTANCE.setVideoPaused(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                    if (LiveWidgetFactory.INSTANCE.isVideoRenderEnabled()) {
                        restoreVideoState();
                    }
                }
            }
        }

        @Override
        public void onAudioPaused(boolean paused) {
            audioPaused = paused;
            if (surfaceView != null) {
                // Any pause from the audio side pauses the engine and the KTV player at once and
                // enters audio mode, whatever the other flags hold.
                if (paused) {
                    VideoRenderEngine.INSTANCE.setVideoPaused(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                } else if (!videoPaused && !locked) {
                    VideoRenderEngine.INSTANCE.setVideoPaused(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                    if (LiveWidgetFactory.INSTANCE.isVideoRenderEnabled()) {
                        restoreVideoState();
                    }
                }
            }
        }

        @Override
        public void onVideoPaused(boolean paused) {
            videoPaused = paused;
            if (surfaceView != null) {
                if (paused) {
                    VideoRenderEngine.INSTANCE.setVideoPaused(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                } else if (!audioPaused && !locked) {
                    VideoRenderEngine.INSTANCE.setVideoPaused(paused);
                    KtvPlayer.getInstance().setPause(paused);
                    audioMode = paused;
                    if (LiveWidgetFactory.INSTANCE.isVideoRenderEnabled()) {
                        restoreVideoState();
                    }
                }
            }
        }

        @Override
        public void onPhoneStateChanged(boolean isVisible) {
            if (isVisible) {
                // Runs only while the activity is not paused, or when a resume was requested.
                if (!isPaused2 || resumeRequested) {
                    // Watch time is recorded before the watching and playing flags are cleared, so
                    // the interval ending now is still counted.
                    if (watchWrapper != null && watchWrapper.eventHelper != null) {
                        watchWrapper.eventHelper.recordWatchTime(liveFeed, isGiftSequencePlaying());
                        LogManager.getInstance2().i("WatchesActivity", "recordWatchTime phoneState");
                        watchWrapper.eventHelper.setWatching(false);
                        watchWrapper.eventHelper.setPlaying(false);
                    }
                    finishLiveSwitch(3);
                }
            } else {
                if (!isPaused2 || resumeRequested) {
                    // The pending message is removed before a new one is sent, so at most one is
                    // queued however often this fires.
                    handler.removeMessages(1031);
                    handler.sendEmptyMessage(1031);
                }
            }
        }


        @Override
        public void onShowFloatLive(boolean was2refreshed) {
            showFloatLive(was2refreshed);
        }

        @Override
        public void onGuardEffect(boolean isVisuable, GiftEffectModel giftInfo, EffectAnimCallback effectAnimCallback) {
            // With the preference off nothing changes, and an effect already showing is not
            // hidden.
            if (!PreferenceManager.isGuardEffectEnabled()) {
                return;
            }

            if (ogreController != null) {
                // The guard effect shows only when requested and no link is playing. Every other
                // case hides it.
                if (isVisuable && !isLinkPlaying()) {
                    boolean showGLRing = false;
                    if (modeDispatch != null) {
                        showGLRing = modeDispatch.isShowGLRing();
                    }
                    ogreController.showGuardEffect(giftInfo, effectAnimCallback, showGLRing);
                } else {
                    ogreController.hideGuardEffect();
                }
            }
        }

        @Override
        public void onRelayResult(int code, String sn, Relay relay) {
            // Code 0 means the relay succeeded. The fish pond flag is set and pushed to the chat
            // support before the link view is refreshed.
            if (code == 0) {
                isFishPondHandled.set(true);
                if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                    watchWrapper.chatPushSupport.setFishPondHandled(isFishPondHandled.get());
                }
                refreshLinkWatch();
                RenderItemInfo info = new RenderItemInfo();
                info.renderType = RenderItemInfo.RenderType.PlayerM3u8;
                info.sn = sn;
                info.uid = getUid();
                // An existing link player is reused: its render info is replaced with the new sn
                // and it is reattached to the screen. A new player is created only when none
                // exists.
                LiveWidget newPlayer = watchWrapper.getLinkWatchWrapper().getPlayer();
                if (newPlayer != null) {
                    newPlayer.updateRenderInfo(info);
                    if (surfaceView != null) {
                        VideoRenderEngine.INSTANCE.addWidgetToScreen(newPlayer, surfaceView.getEngineSurface(), getTargetScreenSurface());
                    }
                } else {
                    watchWrapper.getLinkWatchWrapper().createPlayer(info);
                }
            } else {
                // A failure with no relay is ignored and leaves sn, channel and usign unchanged.
                if (relay == null) {
                    return;
                }
                // These fields are stored before the restart or report below so that those calls
                // see the new stream values.
                WatchesListActivity.this.sn = sn;
                WatchesListActivity.this.channel = relay.channel;
                WatchesListActivity.this.usign = relay.getUsign();
                // With a link player present the player is restarted. Without one, only a watch
                // status report is sent.
                if (watchWrapper.getLinkWatchWrapper().getPlayer() != null) {
                    watchWrapper.getLinkWatchWrapper().restartPlayer(getUid());
                } else {
                    reportWatchStatus(true);
                }
            }
        }
    };
    private WatchesLinkStatusGetter linkStatusGetter = new WatchesLinkStatusGetter() {
        @Override
        public boolean isLinkPk() {
            // Reports a link PK from the live state listener's PK state, or false when the
            // listener is absent.
            if (liveStateListener == null) {
                return false;
            }
            return liveStateListener.isPkOngoing();
        }

        // Nothing to reset for this getter.
        @Override
        public void reset() {
        }
    };
    private int switchCount = 0;
    /**
     * Starts at -1, which no pager index can equal.
     */
    private int lastPosition = -1;
    private long enterTime = 0L;
    private int retryTimes = 0;
    private boolean hasReportFollowUserForSquareSource = false;
}
