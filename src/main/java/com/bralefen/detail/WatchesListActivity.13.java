package com.bralefen.detail;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.chat.ChatEmperorDragonBegin;
import com.bralefen.bean.chat.ChatEmperorDragonEnd;
import com.bralefen.bean.chat.ChatEmperorWorship;
import com.bralefen.bean.chat.ChatUserWorship;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.BossClubManager;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.emperor.EmperorWorshipData;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.manager.KtvConfig;
import com.bralefen.detail.manager.KtvManager;
import com.bralefen.detail.manager.KtvPlayer;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.main.activedialog.manager.DialogShowListener;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.main.focus.GuessLikeFragment;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.minisizewatch.MinisizeWatchManager;
import com.bralefen.personparty.activity.PersonalLiveFinishActivity;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkGroup;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.KtvCache;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.vip.VipMemberManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {
    private boolean audioMode2;
    private RelativeLayout rootLayout;
    private RenderSurfaceView surfaceView;

    LiveFeed liveFeed;
    String liveId;

    private String sn;

    private String channelId;

    private String channel;

    private String usign;

    private boolean isLiveRoomOpened;

    public String liveSource;

    public String channelTag;

    private PlayView playView;
    private WatchesPagerManager pagerManager;
    private WatchesListLoadMore loadMore;

    private int currentIndex;

    private EditInputView inputView;

    private DialogUserProfileManager userProfileManager;

    private boolean firstFrameShown;

    private String inputEditView;

    private ActivityRotateHelper rotateHelper;

    private List<TimeSensitiveData> timeSensitiveList;

    Logger logger = new Logger(getClass().getSimpleName());
    private int retryCount = 0;
    public volatile boolean isActive = false;

    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());

    private AuchorBean anchorBean = new AuchorBean();

    private boolean autoJumping = false;

    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    private boolean isPaused = false;
    private boolean isPaused2 = false;
    private long lastSwitchTime = 0;

    private boolean isActivityHidden = false;

    private boolean hasFishPond = false;
    private long createTime = 0L;
    public ModeDispatch modeDispatch = new ModeDispatch();

    private LiveFeed pRoomFeed = new LiveFeed();

    private boolean goHomeOnFinish = false;
    private boolean firstFrameFlag = false;
    private boolean guessLikeEnabled = false;
    private int guessLikeCursor = -1;

    int minisizeState = 0;

    private PopupWindow popupWindow = null;
    private PersonalPartyCreateInfo personalPartyInfo = null;
    private int lastRequestCode = 0;
    private volatile boolean finishSent = false;

    public void setProomFlag(boolean flag) {
        this.goHomeOnFinish = flag;
    }

    @Override
    public void onFansGroupEvent(String joinData) {
        FansGroupDialogFragment.closeDialog(this);
        if (modeDispatch != null) {
            modeDispatch.setLyricText(joinData);
        }
    }

    @Override
    public void addDialogShowListener(DialogShowListener listener) {
        // The tag request runs only for deep-fans live with no caption shown and a data support
        // object present.
        if (isDeepFansLive() && !isCaptionShowing() && watchWrapper != null && watchWrapper.dataSupport != null) {
            watchWrapper.dataSupport.requestTakeTagWithDialog(anchorBean.getUid(), listener);
        }
    }

    /**
     * Synchronized so concurrent deliveries on this activity cannot interleave filtering and
     * splicing. Nothing is distributed while the cloud block applies, or for a null or empty list.
     */
    public synchronized void distributeFeeds(int sourceType, List<? extends LiveFeed> datas) {
        if (shouldShowCloudBlock()) {
            return;
        }
        if (datas == null || datas.size() == 0) {
            return;
        }
        // Whole seconds, truncated: 90,999 ms gives 90.
        long now = System.currentTimeMillis() / 1000;
        try {
            // drop feeds that are still blocked by a time-sensitive entry
            for (int i = 0; i < timeSensitiveList.size(); i++) {
                // Removes from the caller's list in place, so datas must support removal;
                // otherwise the exception below skips the splice.
                for (Iterator<? extends LiveFeed> iterator = datas.listIterator(); iterator.hasNext(); ) {
                    LiveFeed feed = iterator.next();
                    // Both times are in seconds. An entry blocks a feed only while its end time is
                    // still ahead; an entry ending exactly now no longer blocks.
                    if (TextUtils.equals(feed.relateid, (String) timeSensitiveList.get(i).getData()) && timeSensitiveList.get(i).getEndTime() > now) {
                        iterator.remove();
                    }
                }
            }

            // Filtering happens first so blocked feeds never reach the shared model.
            WatchesFeedsModel.INSTANCE.spliceFeeds(retryCount, currentIndex, sourceType, datas);
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogManager.getInstance().logThrowable("flow_distribute", e);
        }
    }

    /**
     * Like the other engine setters here, a silent no-op when playView or its host-in engine is
     * absent.
     */
    void PropertysetAecMode(int aecMode) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                handle.setAECMode(aecMode);
            }
        }
    }

    @Override
    public boolean isLandscape() {
        return isPaused;
    }

    void setAudioDeviceMode(int deviceMode) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                handle.setAudioDeviceMode(deviceMode);
            }
        }
    }

    public void updateEmperorWorship(ChatEmperorWorship data) {
        if (data == null) {
            return;
        }
        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--type:" + data.type);
        if (data.userInfo != null) {
            LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--emperorUid:" + data.userInfo.getUid() + ",showEmperor:" + data.showEmperor);
            if (TextUtils.equals(data.userInfo.getUid(), UserUtilsLite.getUserId())) {//平台皇帝本人
                // The emperor's own client shows an effect only when showEmperor is set; otherwise
                // nothing happens.
                if (data.showEmperor) {
                    LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--emperorClient--delay:" + data.delay + ",showTime:" + data.showTime);
                    if (playView != null) {
                        EmperorWorshipData emperorWorshipData = new EmperorWorshipData(data.contentEmperor, data.userInfo, data.showTime, null);
                        playView.onEmperorWorshipData(emperorWorshipData);//展示皇帝本人端证明加冕成功的动效
                        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--emperorClient:" + emperorWorshipData);
                    }
                }
            } else {
                if (VipMemberManager.getInstance().isEmperorEntrance(UserUtils.getGradeCode())) {//是皇帝也不展示
                    LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--hasEmperorEntrance");
                } else {//显示膜拜
                    if (!UserUtilsLite.shouldShowWorship(liveId)) {
                        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--not need show:" + liveId);
                        return;
                    }
                    // The user-side effect carries the emperor uid and live id; the emperor's own
                    // effect gets no map.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("emperorUid", data.userInfo.getUid());
                    map.put("liveId", liveId);
                    if (playView != null) {
                        EmperorWorshipData emperorWorshipData = new EmperorWorshipData(data.contentUser, data.userInfo, data.showTime, map);
                        playView.onEmperorWorshipData(emperorWorshipData);//展示双击膜拜跳转直播间的动效
                        LogManager.getInstance().i("emperorWorship", "play-updateEmperorWorship--userClient:" + emperorWorshipData);
                    }
                }
            }
        }
    }

    public void callEmperorDragonBegin(ChatEmperorDragonBegin chatEmperorDragonBegin) {
        if (chatEmperorDragonBegin == null) {
            return;
        }
        if (playView != null) {
            playView.onEmperorDragonBegin(chatEmperorDragonBegin);
            LogManager.getInstance().i("emperorDragon", "play-callEmperorDragonBegin--" + chatEmperorDragonBegin);
        }
    }

    public long getWatchDuration() {
        if (watchWrapper != null && watchWrapper.eventHelper != null) {
            return watchWrapper.eventHelper.getVideoWatchSeconds();
        }
        return 0;
    }

    public void onEmperorDragonEnd(ChatEmperorDragonEnd chatEmperorDragonEnd) {
        if (chatEmperorDragonEnd == null) {
            return;
        }
        if (playView != null) {
            playView.onEmperorDragonEnd(chatEmperorDragonEnd);
            LogManager.getInstance().i("emperorDragon", "play-chatEmperorDragonEnd");
        }
    }

    public int PropertysetCaptureVolume(int volume) {
        // Upper bound only: 250 becomes 200, negative values pass through unchanged.
        if (volume > 200) {
            volume = 200;
        }
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                return handle.setCaptureVolume(volume);
            }
        }
        // -1 means no playView or no host-in engine; otherwise the engine's own result is
        // returned.
        return -1;
    }

    public void updateUserWorship(ChatUserWorship data) {
        if (data == null) {
            return;
        }
        LogManager.getInstance().i("emperorWorship", "play-updateUserWorship--userClient--emperorStatus:" + data.emperorStatus + ",delay:" + data.delay + ",showTime:" + data.showTime + ",type:" + data.type);
        if (data.emperorStatus == 1) {
            // delay is in seconds: a delay of 3 posts the worship after 3000 ms on the main
            // looper. Only emperorStatus 1 schedules anything.
            handler.postDelayed(() -> {
                playEmperorWorship(data);
            }, data.delay * 1000L);
        }
    }

    /**
     * Checks run in this order and the first failing one decides; only some of them log a reason.
     */
    boolean canMinisize(boolean userCheck) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if (!UserUtilsLite.isLogin()) {//未登录
            return false;
        }
        if (playView == null) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, watchesView == null");
            return false;
        }

        if (isActivityHidden) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, liveFinish");
            return false;
        }

        if (isLiveViewShown()) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false,  isLoading" + isLiveViewShown());
            return false;
        }

        // Minisizing needs a rendered first frame, except in proom or audio mode.
        if (!firstFrameShown && !isPRoomLive() && !audioMode2) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, hasPlayed=" + firstFrameShown + "  isProom=" + isPRoomLive() + "  isAudioMode=" + audioMode2);
            return false;
        }

        // The user preference is consulted only when userCheck is true.
        if (userCheck && !PreferenceManager.isMinisizeEnabled()) {
            LogManagerLite.getInstance().logMessage("WatchesActivity", "canMinisize false, PreferenceManager");
            return false;
        }

        if (ProomStateGetter.isInProom()) {
            return false;
        }
        return true;
    }

    public void finishLive() {
        // One-shot: finishSent is set only when personalPartyInfo exists, and before the feed
        // check, so a null feed still uses up the single attempt.
        if (finishSent) return;
        if (personalPartyInfo != null) {
            finishSent = true;
            if (liveFeed != null) {
                String relateId = liveFeed.publicroom;
                Intent intent = new Intent(this, PersonalLiveFinishActivity.class);
                intent.putExtra("relateId", relateId);
                // Milliseconds on the boot-based clock; createTime must also come from
                // SystemClock.elapsedRealtime for this to be a duration.
                intent.putExtra("livetime", SystemClock.elapsedRealtime() - createTime);
                startActivity(intent);
            } else {
                LogManager.getInstance().i("WatchesActivity", "guanbo mLiveFeed == null");
            }
        }
    }

    public int setInEarMonitoringVolume(int volume) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                return handle.setInEarMonitoringVolume(volume);
            }
        }
        return -1;
    }

    public void setFloatWindowEnabled(boolean flag) {
        WatchesLiveFloatWindowHelper.INSTANCE.setAutoShowFlag(flag);
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public BossClubManager getBossClubManager() {
        // Reads playView once so the null check and the field read use the same reference.
        PlayView view = playView;
        if (view == null) {
            return null;
        }
        return view.bossClubManager;
    }

    @Override
    public boolean isLinkMode() {
        return autoJumping;
    }

    public void setMinisizeState(final int state) {
        // Keeps the local field and the shared minisize manager in the same state.
        this.minisizeState = state;
        MinisizeWatchManager.Companion.getInstance().setState(state);
    }

    public void pausePlayer2() {
        if (playView == null) return;
        playView.refreshUserCount();
    }

    void initKtvProgressListener() {
        // The progress listener is installed only after the KTV native library has loaded.
        KtvConfig.loadSo(new KtvConfig.KtvSoLoadCallback() {
            @Override
            public void onLoaded() {
                KtvPlayer.getInstance().setProgressListener(new KtvPlayer.IKtvProgressListener() {
                    @Override
                    public void onProcessInterval(final long progress, int interval) {
                        // Called every progress interval; progress is forwarded together with the
                        // latest lyric token.
                        if (modeDispatch != null) {
                            modeDispatch.sendLyricProgress(KtvManager.getInstance().getLastLyricToken(), progress);
                        }
                        if (KtvCache.INSTANCE.getLyricJson() == null) { //没有歌词的时候，加这个逻辑
                            // Without cached lyrics, progress and lyric token are also sent as
                            // UTF-8 JSON media side info on an IO thread; receivers read the keys
                            // kProgressKey and request_id. Failures are printed and dropped.
                            JobWorker.submit_IO(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (playView.proomLinkGroup != null && playView.proomLinkGroup.getHostInEngine() != null) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("kProgressKey", progress);
                                            jsonObject.put("request_id", KtvManager.getInstance().getLastLyricToken());
                                            playView.proomLinkGroup.getHostInEngine().sendMediaSideInfo(FileUtilsLite.toBytes(jsonObject.toString(), "utf-8"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    void PropertysetNoiseSuppressMode(int mode) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                handle.setNoiseSuppressMode(mode);
            }
        }
    }

    void setEngineParameters(String parameter) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                handle.setParameters(parameter);
            }
        }
    }

    @Override
    public boolean isProomMode() {
        return isPRoomLive();
    }

    void setPlayViewMuted(boolean mute) {
        if (playView != null) {
            playView.setRecordingState(mute);
        }
    }

    boolean handleProomLeave(LiveMicLayoutBean mixStreamBean) {
        // 主播从房间退出，观众切回原始直播流
        LogManager.getInstance().i("WatchesActivity", "leavePRoom()");
        // Runs only while a proom relate id is held and the link id in inputEditView is absent
        // from the new mix layout; mixStreamBean must not be null. The method returns true at
        // once, while the switch itself happens later on the UI thread.
        if (pRoomFeed != null && !TextUtils.isEmpty(pRoomFeed.relateid) && (!mixStreamBean.isLinkidExist(inputEditView))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Release first, then copy the saved stream's id, author, sn and relay back
                    // into liveFeed, so the reset never sees the restored values. usign and
                    // channel keep their old values when relay is null.
                    releaseAndReset();
                    liveFeed.relateid = pRoomFeed.relateid;
                    liveFeed.author = pRoomFeed.author;
                    liveFeed.setSn(pRoomFeed.getSn());
                    liveFeed.relay = pRoomFeed.relay;
                    liveFeed.watches = 0;
                    liveFeed.fromWhere = "publicroom";
                    liveId = liveFeed.relateid;
                    sn = liveFeed.getSn();
                    if (liveFeed.relay != null) {
                        usign = liveFeed.relay.getUsign();
                        channel = liveFeed.relay.channel;
                    }
                    liveFeed.isPRoom = false;
                    liveFeed.publicroominfo = null;
                    // Clearing the saved relate id makes later calls return false once this
                    // runnable has run.
                    pRoomFeed.relateid = "";
                    pRoomFeed.author = null;
                    inputEditView = "";
                    updateLayout(0, 0);
                }
            });
            return true;
        }
        return false;
    }

    void setRecvBufferLevelLimit(int activeLimit, int remCacheLimit) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                handle.setRecvBufferLevelLimit(activeLimit, remCacheLimit);
            }
        }
    }

    @Override
    public void resumePlayer() {
        if (playView != null) {
            playView.refreshHostFocus();
        }
    }

    public void refreshGuessLike() {
        // Applies only to FocusLoadMore once it has no more pages; the guess-like channel feeds
        // are spliced with source type 1.
        if ((loadMore instanceof FocusLoadMore) && !loadMore.hasMore()) {
            List<LiveFeed> channelFeeds = pagerManager.getChannelFeeds(GuessLikeFragment.Companion.getChannel());
            if (guessLikeEnabled) {
                // Read before the splice below, and only when guess-like is enabled; otherwise the
                // cursor keeps its value, -1 at first.
                guessLikeCursor = WatchesFeedsModel.INSTANCE.getFeedCount(7);
            }

            WatchesFeedsModel.INSTANCE.spliceFeeds(retryCount, currentIndex, 1, channelFeeds);
        }
    }

    public boolean isAudioMode() {
        return audioMode2;
    }

    public int PropertysetReverbPreset(int reverbPreset) {
        if (playView != null) {
            QHLiveCloudHostInEngine handle = playView.getProomLinkEngine();
            if (handle != null) {
                return handle.setReverbPreset(reverbPreset);
            }
        }
        return -1;
    }

    @Override
    public void setDialogShowListener(DialogShowListener listener) {
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().setDialogShowListener(listener);
        }
    }

    public boolean isHostFinishing() {
        getHostActivity();
        getHostActivity();
        return isFinishing();
    }

    public void setLiveWidgetMute(String widgetId, boolean mute) {
        // The mute change is skipped while the cloud block applies and the float window is
        // showing.
        if (anchorBean != null && shouldShowCloudBlock() && WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
            return;
        }
        LiveWidget widget = VideoRenderEngine.INSTANCE.getLiveWidget(widgetId);
        if (widget != null) {
            widget.setMute(mute);
        }
    }

    public void setRotateEnabled(boolean enabled) {
        if (rotateHelper != null) {
            rotateHelper.setRotateEnabled(enabled);
        }
    }

    // returns true when a proom link is active or pending, optionally telling the user
    public boolean checkProomLinking(boolean showToast) {
        // playView must not be null here.
        ProomLinkGroup group = playView.proomLinkGroup;
        if (group == null) {
            return false;
        }
        // True when linked or link mic is active, or when an application is pending, each with its
        // own toast. False only with no link, no link mic and no pending application.
        if (!group.isLinking() && !isLinkMic()) {
            if (group.isApplying()) {
                if (showToast) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bod));
                }
                return true;
            }
            return false;
        }
        if (showToast) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.boc));
        }
        return true;
    }

    public boolean isCaptionShowing() {
        // Relies on the caption fragment being added with the tag "CaptionFragment".
        return getSupportFragmentManager().findFragmentByTag("CaptionFragment") != null;
    }

    @Override
    public boolean isVideoLandscape() {
        return isPaused;
    }

    public void setViewVideoSize(int width, int height, boolean liveRoomOpened) {
        hasFishPond = true;
        isLiveRoomOpened = liveRoomOpened;
        // Zero or negative sizes reset the video size instead; hasFishPond and isLiveRoomOpened
        // are updated either way.
        if (width > 0 && height > 0) {
            LivingLog.log("dev-watch", "setViewVideoSize, width:" + width + ", Height:" + height + ", isLandspaceVideo:" + isPaused + ", orientation:" + getResources().getConfiguration().orientation + ", screen-width:" + getResources().getDisplayMetrics().widthPixels);
            if (getLayoutManager() != null && getLayoutManager().getLayoutStrategy() != null) {
                // With no layout strategy, isPaused keeps its previous value. isPaused is what
                // isLandscape and isVideoLandscape return.
                isPaused = getLayoutManager().getLayoutStrategy().isLandscapeVideo(width, height, liveRoomOpened, getResources().getConfiguration().orientation);
            }
            updateVideoSize(isPaused, liveRoomOpened);
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. A landscape video shown in
            // portrait queues message 3001 with the current relate id after 5 s; any other case
            // cancels a pending one, so only the latest size decides.
            if (isPaused && getResources().getConfiguration().orientation == 1) {
                Message message = Message.obtain(handler);
                message.what = 3001;
                message.obj = liveFeed.relateid;
                handler.sendMessageDelayed(message, 5000L);
            } else {
                handler.removeMessages(3001);
            }
            onVideoSizeChanged();
            return;
        }
        resetVideoSize();
    }

}
