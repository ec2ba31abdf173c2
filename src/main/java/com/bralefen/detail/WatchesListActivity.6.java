package com.bralefen.detail;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.debuginfo.DebugLookView;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.detail.view.ProomFollowDialoag;
import com.bralefen.faceu.FaceuController;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.guard.view.GuardTipsView;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.LiveLinkStreamReport;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.bean.ItemData;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.ogre.Ogre3DController;
import com.bralefen.pk.MultiLinkManager;
import com.bralefen.pk.PkGroupListener;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.Logger;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.VerticalViewPager;
import com.bralefen.views.emojiedit.EditInputView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.SyncValue;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Full-screen watch activity for a swipeable list of live rooms. It reacts to link, PK, layout,
 * rotation, fan-club and dialog callbacks, so most of its state is read from several of those
 * paths.
 */
public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener,
        OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener,
        LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener,
        MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    private PlayView playView;
    private VerticalViewPager viewPager;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;

    private int currentIndex;
    private int pageIndex;
    private String from;
    private WatchTaskManager watchTaskManager;
    private ActivityRotateHelper rotateHelper;
    private String authorId;
    private String feedTag;
    private String liveTypeTag;
    private String feedId;
    private String relatedId;
    private RenderSurfaceView renderSurfaceView;
    private RelativeLayout rootLayout;
    private Button actionButton;
    private EditInputView editInputView;

    LiveFeed liveFeed;
    String liveId;

    private String sn;
    private String background;
    private String channel;
    private String usign;
    public String sourceTag;
    private DispatchChannelInfo dispatchChannelInfo;
    private boolean isFromPush;
    private SeiManager seiManager;
    private String cover;
    private List<TimeSensitiveData> timeSensitiveList;
    private String extraParam;
    Logger logger = new Logger(getClass().getSimpleName());
    private int retryCount = 0;
    public volatile boolean isReleased = false;

    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());

    private AuchorBean anchorBean = new AuchorBean();
    private boolean hasFollowed = false;
    private int delayOffset = 0;
    private int playState = 1;
    private boolean isLoading = false;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private DebugLookView debugLookView = null;
    /**
     * Bound to the main looper, so queued messages always run on the UI thread whatever thread
     * posts them.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    private boolean isPaused = false;
    private boolean isStopped = false;
    private boolean canScroll = true;
    private boolean isFloatWindowShown = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private boolean isLinking = false;
    private boolean isPrepared = false;
    private boolean isFirstResume = true;
    private boolean hasShownGuide = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private String openSource = "click";
    private boolean isPlaying = false;
    private boolean firstFrameFlag = false;
    private boolean hasPendingPopup = false;
    private LiveLinkStreamReport linkStreamReport = new LiveLinkStreamReport();
    /**
     * The lambda calls canShowPopup each time the manager asks, so the answer reflects the
     * activity's state at that moment rather than at construction.
     */
    private final WatchRoomPopupManager popupManager = new WatchRoomPopupManager(() -> canShowPopup());
    FaceuController faceuController = new FaceuController();
    private Ogre3DController ogreController = new Ogre3DController();

    private PopupWindow popupWindow = null;
    private GuardTipsView guardTipsView = null;
    private ProomFollowDialoag followDialog = null;

    /**
     * Eighty dp converted to pixels once at construction; it is subtracted from the countdown
     * value in onCountdownUpdate.
     */
    private int floatWindowMargin = DisplayUtils.dp2px(80.0f);
    private int finishType = 0;
    boolean isAudioLive = false;
    private AtomicBoolean isReleasing = new AtomicBoolean(false);
    AtomicBoolean isAllChangeDone = new AtomicBoolean(false);
    AtomicBoolean isRefreshing = new AtomicBoolean(false);
    AtomicBoolean isLandChangeDone = new AtomicBoolean(false);
    AtomicBoolean isPaused3 = new AtomicBoolean(false);
    private boolean isLandscape = false;
    private volatile boolean isDestroyed = false;
    private boolean needRefresh = true;

    /**
     * Does nothing until the play view and its multi-PK group exist. Publishing is switched off
     * before the group is set up and attached, so this activity only watches and never publishes
     * when the group starts.
     */
    private void initMultiPk() {
        if (playView == null || playView.multiPkGroup == null) {
            return;
        }
        LogManagerLite.getInstance().i("dy_layout", "---multilink---WatchesListActivity initMultiPk");
        playView.multiPkGroup.setPublishEnabled(false);
        playView.multiPkGroup.setOgreController(ogreController);
        playView.multiPkGroup.initGroup(this, DisplayUtils.dp2px(170.0F));
        playView.multiPkGroup.attach(playView, this);
        playView.multiPkGroup.setPkGroupListener(new PkGroupListener() {
            @Override
            public void onLinkStart() {
                // Without a link wrapper nothing is moved. Otherwise the returned widget is
                // resized to the screen surface's render rect.
                if (watchWrapper.getLinkWatchWrapper() == null) {
                    return;
                }
                LiveWidget child = watchWrapper.getLinkWatchWrapper().registerChatListener();
                if (child != null) {
                    VideoRenderEngine.INSTANCE.changeWidgetLayout(child, getScreenSurface().getRenderRect(), getScreenSurface());
                }
            }

            @Override
            public boolean isLinkActive() {
                return Utils.isActivityLandscape(WatchesListActivity.this);
            }

            @Override
            public LiveLayoutManager.LayoutType adjustLayoutType(LiveLayoutManager.LayoutType type) {
                LiveLayoutManager.LayoutType input_type = getLayoutManager().getLayoutType();
                getLayoutManager().setLayoutType(type);
                return input_type;
            }

            @Override
            public void onRemoteStreamAdded(@Nullable String memberUid) {
                if (playView != null && playView.h5SyncObserver != null) {
                    playView.h5SyncObserver.notifyStreamAdded(memberUid);
                }
            }

            @Override
            public void onRegionChanged(@Nullable String region) {
                if (playView != null && playView.h5SyncObserver != null) {
                    playView.h5SyncObserver.notifyRegion(region);
                }
            }

            @Override
            public void onLayoutModeChanged(int mode) {

            }

            @Override
            public void onRemoteStreamRemoved(String uid) {
                onPlayReady(uid);
            }

            @Override
            public void onPkMembersUpdated(ArrayList<AuchorBean> pks, ArrayList<MultipkGiftAuthorViewManager.PKMember> giftSenderList) {
                // A null or empty member list leaves the gift author and sender views unchanged.
                if (pks == null || pks.size() == 0) {
                    return;
                }

                JSONObject linkMembers = null;
                if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null && modeDispatch.getLayoutDispatch().getLiveState() instanceof LiveStateBean) {
                    linkMembers = ((LiveStateBean) modeDispatch.getLayoutDispatch().getLiveState()).linkMembers;
                }
                // While the link apply manager has a user, the room's link member data is ignored,
                // so titles and positions from the live state are not applied.
                if (playView != null && playView.multiPkGroup != null && playView.multiPkGroup.getLinkApplyManager() != null && playView.multiPkGroup.getLinkApplyManager().hasUser()) {
                    linkMembers = null;
                }
                if (linkMembers != null) {
                    for (int i = 0; i < pks.size(); ++i) {
                        AuchorBean a = pks.get(i);
                        if (a != null && !TextUtils.isEmpty(a.getUid())) {
                            // Members are matched by uid as the JSON key. A position is written
                            // only when "pos" is present. Otherwise the anchor keeps whatever pos
                            // it already had.
                            JSONObject member = linkMembers.optJSONObject(a.getUid());
                            if (member != null) {
                                a.giftTitle = member.optString("title");
                                if (member.has("pos")) {
                                    a.pos = member.optInt("pos");
                                }
                            }
                        }
                    }
                }

                // 麦上的主播按位置排序
                Collections.sort(pks, new Comparator<AuchorBean>() {
                    // Collections.sort is stable, so anchors with equal pos keep the order in
                    // which the list arrived.
                    @Override
                    public int compare(AuchorBean a, AuchorBean b) {
                        if (a == null || b == null) {
                            return 0;
                        }
                        if (a.pos > b.pos) {
                            return 1;
                        } else if (a.pos < b.pos) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                LogManager.getInstance2().i("dy_layout", "giftmember updateUsers= " + pks);
                if (playView != null && playView.giftView != null && playView.multiPkGroup != null) {
                    playView.giftView.updateAuthors(null, new MultipkGiftAuthorData(playView.multiPkGroup.getPkId(), pks, giftSenderList, -1));
                }
                if (playView != null && playView.externalGiftManager != null) {
                    playView.externalGiftManager.updateGiftSenders(giftSenderList);
                }
            }

            @Override
            public void setPkMode(boolean pMode) {
                // Entering PK first clears the link state and resets the play view, then applies
                // the mode. Leaving PK only applies the mode.
                if (pMode) {
                    if (playView != null) {
                        playView.updateLinkState(false, "", "", anchorBean);
                    }
                    resetPlayView();
                }
                if (playView != null) {
                    playView.setPkMode(pMode);
                }
            }

            @Override
            public void close() {
                finish();
            }

            @Override
            public void onPkPrepare() {
                watchWrapper.getBackgroundManager().prepare(getScreenSurface());
            }

            @Override
            public void onAudioLevels(@NotNull int[] levels, @NotNull float[] volumes) {
                watchWrapper.getBackgroundManager().updateAudioLevels(getScreenSurface(), levels, volumes);
            }

            @Override
            public void onLayoutRect(@NotNull Rect rect) {
                LiveLayoutManager manager = getLayoutManager();
                if (manager != null) {
                    LiveLayoutBase base = manager.getCurrentLayout();
                    if (base != null) {
                        base.updateRect(rect);
                    }
                }
            }

            @Override
            public void onPkStart() {
                LogManagerLite.getInstance().i("dy_layout", "---multilink---WatchesListActivity onStartNormalPublish");

                // Swiping to another room and the bottom actions stay disabled until
                // onStopNormalPublish enables them again.
                if (viewPager != null) {
                    viewPager.setScrollEnabled(false);
                }
                if (playView != null && playView.bottomActionManager != null) {
                    playView.bottomActionManager.setActionEnabled(false);
                }
            }

            @Override
            public void onStopNormalPublish() {
                LogManagerLite.getInstance().i("dy_layout",
                        "---multilink---WatchesListActivity onStopNormalPublish mLinkJoinChannelSuccess:"
                        + watchWrapper.getLinkWatchWrapper().mLinkJoinChannelSuccess + "\uff0cisLinkStoping:"
                        + watchWrapper.getLinkWatchWrapper().isLinkStoping);
                if (playView != null && playView.multiPkGroup != null) {
                    // With a PK running, the PK is exited. Otherwise only publishing is stopped,
                    // with true passed.
                    if (isPkRunning()) {
                        playView.multiPkGroup.exitPk();
                    } else {
                        playView.multiPkGroup.stopPublish(true);
                    }
                }
                // Reverses onPkStart by enabling swiping and the bottom actions again. It then
                // clears the link state and resets the play view.
                if (viewPager != null) {
                    viewPager.setScrollEnabled(true);
                }
                if (playView != null) {
                    if (playView.bottomActionManager != null) {
                        playView.bottomActionManager.setActionEnabled(true);
                    }
                    playView.updateLinkState(false, "", "", anchorBean);
                    resetPlayView();
                }
            }

            @Override
            public void onPkStop() {
                // Flips the stored camera-effect preference on every PK stop, whatever it was
                // before.
                if (PreferenceManager.isCameraEffectOn()) {
                    PreferenceManager.setCameraEffectOn(false);
                } else {
                    PreferenceManager.setCameraEffectOn(true);
                }
                LiveWidget liveWidget = VideoRenderEngine.INSTANCE.getLiveWidget(UserUtilsLite.getUserId());
                // Clears the effect on the current user's own widget, but only if that widget is a
                // camera-effect widget.
                if (liveWidget instanceof LiveCameraEffectWidget) {
                    ((LiveCameraEffectWidget) liveWidget).updateEffect(null);
                }
            }

            @Override
            public void onPkFinished() {
                if (playView != null && playView.sidePanel != null) {
                    playView.sidePanel.updateLayout(isPkEnabled(), isGameLive(), isPaused, false);
                }
            }

            @Override
            public void onPkReset() {

            }

            @Override
            public void onSpeakerState(boolean isSpeaker, boolean modeChanged) {
            }

            @Override
            public void onRemoteVideoStats(@NonNull QHLiveCloudEngineEventHandler.RemoteVideoStats stats, String liveId, String uid, String streamId) {
            }

            @Override
            public void onLocalVideoStats(@NonNull QHLiveCloudEngineEventHandler.LocalVideoStats stats, String liveId, String uid, String streamId) {
                linkStreamReport.reportLinkStream(uid, streamId, liveId, stats.encodedBitrate, stats.sentBitrate, stats.encodedFrameWidth, stats.encodedFrameHeight, stats.sentFrameRate);
            }

            @Override
            public SyncValue getSyncValue() {
                MultiSyncPull instance = MultiSyncPull.companion.getInstance();
                // Returns the synced value stored under "link_room_member_setting".
                SyncValue syncValueData = instance.getSyncValue("link_room_member_setting");
                return syncValueData;
            }

            @Override
            public void onUserJoined(String uid) {
                if (playView != null && playView.pkController != null) {
                    playView.pkController.updateUser(true, uid);
                }
            }

            @Override
            public void onNetworkAlert(String uid, String network) {
                // Only alerts for the current anchor's uid count. Only the exact, case-sensitive
                // value "audio" marks the live as audio. Any other value, null included, marks it
                // as not audio.
                if (anchorBean != null && TextUtils.equals(anchorBean.getUid(), uid)) {
                    if (TextUtils.equals(network, "audio")) {
                        AudioLiveStateGetter.getInstance().setAudioLive(true);
                    } else {
                        AudioLiveStateGetter.getInstance().setAudioLive(false);
                    }
                }
            }

            @Override
            public void onCountdownUpdate(int pkTime) {
                if (playView != null && playView.sidePanel != null) {
                    // The bottom margin is the countdown value minus floatWindowMargin. If the
                    // margin is 240 px, a value of 600 gives 360, and any value under 240 gives a
                    // negative margin.
                    playView.sidePanel.setBottomMargin(pkTime - floatWindowMargin);
                }
            }

            @Override
            public void onPkSessionInfo(int pkId, @NonNull String left, @NonNull String right, long leftOpusId, long rightOpusId,
                                        long pkTime, long startTime, int showResult, int leftGuestId, @NonNull String anchorId) {


            }

            @Override
            public boolean isPkEnabled() {
                return isLinkMode();
            }

            @Override
            public void setMuteState(boolean muted, boolean layoutDirty) {
                LogManager.getInstance2().i("hailiao", "hasLayout start " + muted + " - " + layoutDirty);
                // A dirty layout only posts the link-mode update to the UI thread. It skips the
                // rotation flags and the wait, and it ignores the muted value.
                if (layoutDirty) {
                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                        @Override
                        public void onComplete(Object t) {
                            LogManager.getInstance2().i("hailiao", "hasLayout start2");
                            setRotateEnabled(false);
                            if (null != modeDispatch && null != modeDispatch.getLayoutDispatch()) {
                                modeDispatch.getLayoutDispatch().updateMode(true);
                            }
                        }
                    });
                } else {
                    // This local shadows the isLandscape field. A missing rotateHelper counts as
                    // portrait.
                    boolean isLandscape = rotateHelper != null ? rotateHelper.isLandscape() : false;
                    // Landscape clears all four rotation flags so the wait below blocks until the
                    // switch back to portrait completes. Portrait marks the change as already
                    // done.
                    if (isLandscape) {
                        isAllChangeDone.set(false);
                        isRefreshing.set(false);
                        isLandChangeDone.set(false);
                        isPaused3.set(false);
                    } else {
                        isAllChangeDone.set(true);
                    }
                    if (muted) {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object t) {
                                LogManager.getInstance2().i("hailiao", "hasLayout start1");
                                setRotateEnabled(true);
                                if (playView != null) {
                                    playView.setLinkLayoutShown(false);
                                    if (null != modeDispatch && null != modeDispatch.getLayoutDispatch()) {
                                        modeDispatch.getLayoutDispatch().updateMode(false);
                                    }
                                }
                                LogManager.getInstance2().i("hailiao", "hasLayout end2");
                            }
                        });
                    } else {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object t) {
                                LogManager.getInstance2().i("hailiao", "hasLayout start2");
                                setRotateEnabled(false);
                                if (null != modeDispatch && null != modeDispatch.getLayoutDispatch()) {
                                    // Unmuted still leaves link mode off when the cloud block
                                    // should be shown.
                                    if (!shouldShowCloudBlock()) {
                                        modeDispatch.getLayoutDispatch().updateMode(true);
                                    } else {
                                        modeDispatch.getLayoutDispatch().updateMode(false);
                                    }
                                }
                                LogManager.getInstance2().i("hailiao", "hasLayout end2");
                            }
                        });
                    }
                    if (!isAllChangeDone.get()) {  // 横屏转竖屏
                        // 需要等待。。。
                        LogManager.getInstance2().i("hailiao", "等待横屏转竖屏完成");
                        // Polls every 30 ms for at most 100 rounds, so the calling thread waits no
                        // more than about 3 seconds before returning anyway. It stops early once
                        // isAllChangeDone turns true. An interrupt is only printed and the loop
                        // keeps counting. In portrait the flag was already set above, so the loop
                        // is skipped.
                        int count = 0;
                        while(count<100){
                            if(isAllChangeDone.get()){
                                LogManager.getInstance2().i("hailiao", "横屏转竖屏完成！！！");
                                break;
                            }
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            count ++;
                        }
                    }
                    LogManager.getInstance2().i("hailiao", "hasLayout end");
                }
            }

            @Override
            public void onMicStateMap(HashMap<String, Boolean> stateMap) {
                // A null or empty mic-state map leaves the gift view unchanged.
                if (stateMap != null && stateMap.size() != 0) {
                    if (playView != null && playView.giftView != null) {
                        playView.giftView.updateMicStates(stateMap);
                    }
                }
            }

            @Override
            public void onAudioStateChanged(String streamId) {
                watchWrapper.getBackgroundManager().updateAudioState(getScreenSurface(), streamId);
            }

            @Override
            public void onMultiLinkManagerReady(MultiLinkManager manager) {
                // Turns off the H5 activity area through a static flag before the manager is
                // checked, so this happens even when the manager is null.
                H5ActivityAreaBlock.enabled = false;

                LogManagerLite.getInstance().i("dy_layout", "---multilink---playDefaultStream");
                MultiLinkManager multiLinkManager = manager;
                if (multiLinkManager != null) {
                    // Playback is prepared first only when a PK is running, since isPkRunning
                    // reports the same flag.
                    if (hasPendingPopup) {
                        multiLinkManager.preparePlay();
                    }
                    if (getLoadingView() != null) {
                        getLoadingView().showLoading("请稍候...");
                    }
                    if (playView != null) {
                        playView.setBackgroundUrl(background);
                        playView.showBackground(true);
                    }

                    if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null && modeDispatch.getLayoutDispatch().getLiveState() != null) {
                        String osPlatform = modeDispatch.getLayoutDispatch().getLiveState().getOsPlatform();
                        // The platform match ignores case. Any other platform, or a missing live
                        // state, leaves firstFrameFlag as it was.
                        if ("android".equalsIgnoreCase(osPlatform) || "ios".equalsIgnoreCase(osPlatform)) {
                            firstFrameFlag = true;
                        }
                    }

                    LogManager.getInstance2().i("WatchesActivity", "playDefaultStream sn:" + sn);
                    // Slot 0's SEI data is dropped before the default stream is started again in
                    // slot 0.
                    seiManager.removeBean(0);
                    // The widget is laid out over the whole decor view at its current size. A
                    // missing anchor passes an empty avatar.
                    LiveWidget createVideo = multiLinkManager.startPlayWithoutLink(0, anchorBean != null ? anchorBean.avatar : "", channel, sn, usign, getUid(), new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()), false, false, liveWidgetListener);
                    // The new widget becomes the main widget only if the play call returned one.
                    if (createVideo != null) {
                        createVideo.setNetStatsListener(netStatsListener);
                        watchWrapper.getLayoutManager().getRenderManager().getWidgetHolder().setMainWidget(createVideo);
                    }
                }
            }

            @Override
            public void onRenderItemChanged(@org.jetbrains.annotations.Nullable String memberUid, @org.jetbrains.annotations.Nullable String streamId, @org.jetbrains.annotations.Nullable RenderItemInfo.RenderType type) {
                onFirstFrame(memberUid, streamId);
            }

            // The PK is treated as running exactly when hasPendingPopup is set. Both
            // onMultiLinkManagerReady and onStopNormalPublish branch on this.
            @Override
            public boolean isPkRunning() {
                return hasPendingPopup;
            }

            @Override
            public void onItemSelected(ItemData data) {
                if (faceuController != null) {
                    if (data.isSelected()) {
                        faceuController.select(data.id);
                    } else {
                        faceuController.unselect(data.id);
                    }
                }
            }

            @Override
            public void onLayoutRefresh() {
                FaceuController controller = faceuController;
                if (controller != null) {
                    controller.clearEffects();
                }
            }

            @Override
            public void onGiftSent(String liveId, int fixedSpeed, int progressiveSpeed) {
                if (getLoadingView() != null) {
                    getLoadingView().hide();
                }
                if (actionButton != null) {
                    actionButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPkInfoReceived(JSONObject myRoomJson) {
                if (playView != null && (playView.pkController != null)) {
                    playView.pkController.updatePkInfo(myRoomJson);
                }
            }

            @Override
            public void onSizeChanged(int videoWidth, int videoHeight) {
                // Zero, negative and portrait sizes are ignored, and a square size passes. For
                // example, 1280x720 is stored, while 720x1280 changes nothing.
                if (videoWidth <= 0 || videoHeight <= 0 || (videoWidth < videoHeight)) {
                    return;
                }
                // The size is stored at once on the calling thread, but the link state is only
                // checked later on the UI thread.
                WatchesListActivity.this.videoWidth = videoWidth;
                WatchesListActivity.this.videoHeight = videoHeight;
                WatchesListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Landscape video is switched on and isPaused set only while a link is
                        // active.
                        if (playView.multiPkGroup != null && playView.multiPkGroup.isLinking()) {
                            if (modeDispatch != null) {
                                isPaused = true;
                                modeDispatch.setVideoLand(true);
                                modeDispatch.setVideoSize(videoWidth, videoHeight);
                            }
                        }
                    }
                });
            }
        });
    }


}
