package com.bralefen.detail;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.TimeSensitiveData;
import com.bralefen.bean.event.ShowInputEventBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.bossclub.wish.my.MyWish;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.detail.data.WatchesFeedsModel;
import com.bralefen.detail.exitrecommend.ExitRecommendManager;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.poptips.WatchRoomPopupManager;
import com.bralefen.detail.refactor.IWatchesListActivityListener;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.WatchesListActivityHook;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.dialog.NotificationSettingAwardDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.audio.AudioLiveStateGetter;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.main.activedialog.manager.ActiveDialogNet;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.activedialog.manager.ActivePopType;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.NotificationGuideManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.personparty.manager.PersonPartyManager;
import com.bralefen.pk.LiveBackgroundManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.render.LiveWidgetFactory;
import com.bralefen.snackbar.BaseActivityManager;
import com.bralefen.statistics.Events;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Logger;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderSurfaceView;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.live.WatchesGuideView;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.PlayView;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kotlin.Unit;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback, OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware, CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog, LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

    private PlayView playView;

    private RelativeLayout rootLayout;

    private WatchesListLoadMore loadMore;

    private Button actionButton;

    private EditInputView inputView;
    private RenderSurfaceView surfaceView;

    private boolean isLiveRoomOpened;

    private String channelName;
    private String channel;
    LiveFeed liveFeed;
    private String from;
    private String sn;
    private String channelTag;
    private String cachedRoomId;

    private String background;
    private boolean audioMode2;
    private Timer audioTimer;
    private TimerTask audioTimerTask;

    Logger logger = new Logger(getClass().getSimpleName());

    private String appChannel;

    private int retryCount = 0;

    public volatile boolean isActive = false;

    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.INSTANCE.getWatchWrapper());

    private AuchorBean anchorBean = new AuchorBean();

    private boolean autoJumping = false;
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean isPaused2 = false;
    private boolean isActivityHidden = false;

    private boolean hasSlid = false;

    private boolean isBackPending = false;

    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();

    public ModeDispatch modeDispatch = new ModeDispatch();

    private boolean isActivityVisible2 = false;

    private boolean isAutoPlay = false;

    // 存储列表的时间敏感型数据
    private List<TimeSensitiveData> timeSensitiveList;

    private final WatchRoomPopupManager popupManager = new WatchRoomPopupManager(this::isPlayReady);

    private long enterTimeMs = 0;

    private String transType = "";

    ExitRecommendManager exitRecommendManager = ExitRecommendManager.getInstance();
    private int currentLoadedIndex = -1;
    // 上次接口加载时间
    private long lastEventTime = 0;

    private int loadMode = 0;

    AtomicBoolean isRefreshing = new AtomicBoolean(false);

    private String blurredUrl = null;

    private boolean exitFlag = false;

    /**
     * Nothing is written when the list is null or empty, so the stored value from before stays as
     * it is. Entries are joined with '#', for example "a#b". If every entry has expired, an empty
     * string is stored.
     */
    private void persistTimeSensitiveData() {
        if (timeSensitiveList == null || timeSensitiveList.size() == 0) {
            return;
        }
        // Runs later on the main looper, so the list is read when the task runs, not when it is
        // posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // End times are compared in seconds, the same unit loadTimeSensitiveData uses
                    // when it reads them back.
                    long currentTime = System.currentTimeMillis() / 1000;
                    StringBuffer sb = new StringBuffer();
                    for (TimeSensitiveData data: timeSensitiveList) {
                        if (data.getEndTime() > currentTime) {
                            // 去除过期的数据
                            sb.append(data.toJson2() + "#");
                        }
                    }
                    // Drops the trailing '#' left by the loop so the stored string has no empty
                    // last entry.
                    if (sb.length() > 0 && sb.lastIndexOf("#") == sb.length() - 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    PreferenceManagerLite.setBrowsedLiveRelatedIdList(sb.toString());
                } catch (Exception e) {
                    LogManager.getInstance2().logException("flow_distribute", e);
                }
            }
        });
    }

    /**
     * blurredUrl is set before the load starts, so repeat calls for the same URL are skipped while
     * a load is running. A failed load resets it to null so a later call can try again.
     */
    private void loadBlurredBackground() {
        final String url = background;
        if (TextUtils.equals(blurredUrl, url)) {
            return;
        }
        // Until the ready flag is set, nothing is recorded, and a later call will still load this
        // URL.
        if (!isReadyFlagSet()) {
            return;
        }

        blurredUrl = url;

        GlideImageLoader.Companion.getInstance().loadBitmapTarget(url, this, new BlurTransformation(25), new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable drawable) {

                blurredUrl = null;
            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // A result that arrives after the activity is finishing or destroyed is dropped
                // and never reaches the background manager.
                if (WatchesListActivity.this.isFinishing()) {
                    return;
                }
                if (WatchesListActivity.this.isDestroy) {
                    return;
                }
                blurredUrl = url;
                if (bitmap != null && surfaceView != null) {
                    // 复制一个
                    Bitmap btemp = Bitmap.createBitmap(bitmap);
                    applyBackgroundBitmap(btemp);
                }
            }
        });
    }

    /**
     * In auto-play mode the list is handed to updateFeedList; otherwise it is appended to the
     * layout. Guess-like data is refreshed even while finishing.
     */
    private Object onFeedsLoaded(List<LiveFeed> list) {
        if (!isFinishing()) {
            if (isAutoPlay) {
                updateFeedList(list);
            } else {
                if (modeDispatch == null || modeDispatch.getLayoutDispatch() == null || loadMore == null) {
                    return Unit.INSTANCE;
                }
                modeDispatch.getLayoutDispatch().appendFeeds(addLoadedToList2(list), loadMore.hasMore(), true);
            }
        }
        // Only focus loaders publish hasMore to the shared feed model.
        if (loadMore instanceof FocusLoadMore || loadMore instanceof FocusRoomLoadMore) {
            WatchesFeedsModel.INSTANCE.setFocusHasMore(loadMore.hasMore());
        }
        refreshGuessLike();
        return null;
    }

    // sendDistributeMessage
    private void scheduleDistributeRefresh() {
        if (loadMore != null && isAutoPlay && loadMore instanceof HotDistributeUserMore) {
            int time = ((HotDistributeUserMore) loadMore).getWatchingTime() * 1000;
            handler.removeMessages(1032);
            handler.sendEmptyMessageDelayed(1032, time);
            LogManager.getInstance2().i("distribute", "sendDistributeMessage，启动推荐数据倒计时更新");
        }
    }

    // tryLoadMore
    private void maybeLoadMore(int firstVisibleItemPosition) {
        LivingLog.debug("WatchesActivity", "tryLoadMore,position:" + firstVisibleItemPosition + ",count:" + WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) + ",loadMore:" + loadMore);
        if (loadMore != null && loadMore.hasMore()) {
            if (firstVisibleItemPosition >= WatchesFeedsModel.INSTANCE.getFeedCount(retryCount) - loadMore.getPageSize()) {
                // A distribute loader in load mode 1 never pages from scrolling here.
                if (loadMore instanceof HotDistributeUserMore && loadMode == 1) {
                    return;
                }
                requestWatchesPage();
            }
        }
    }

    private TargetScreenSurface getScreenSurface() {
        if (watchWrapper == null) {
            return null;
        }
        return watchWrapper.getTargetScreenSurface();
    }

    /**
     * Fields are nulled after cancelling, so calling this again, or before any timer exists, does
     * nothing.
     */
    private void cancelRefreshTimer() {
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
        if (audioTimerTask != null) {
            audioTimerTask.cancel();
            audioTimerTask = null;
        }
    }

    private void putTransType(TreeMap<String, String> map) {
        if (!TextUtils.isEmpty(transType)) {
            map.put("trans_type", transType);
        }
    }

    /**
     * Returns null when no entry source can be found: no virtual-invade room, no flow card, no
     * fromWhere on the feed, and an empty from.
     */
    private TreeMap<String, String> buildTrackParams() {
        TreeMap<String, String> map = new TreeMap<>();
        if (getCurrentTag() != null) {
            map.put("request_id", getCurrentTag());
        }
        if (liveFeed != null) {
            if (!TextUtils.isEmpty(liveFeed.getArType())) {
                map.put("ar_type", liveFeed.getArType());
            }
            map.put("tjdot", (liveFeed != null && !TextUtils.isEmpty(liveFeed.tjdot)) ? liveFeed.tjdot : "");
        }
        if (liveFeed != null && liveFeed.isFromInvite() && liveFeed.getInviteType() == 1) {
            map.put("settings", "autoinvite");
        } else if (!TextUtils.isEmpty(cachedRoomId)) {
            map.put("settings", cachedRoomId);
        }

        // This branch runs after the settings choice above and overwrites settings with
        // cachedRoomId.
        if (!TextUtils.isEmpty(cachedRoomId) && isVirtualInvade(from)) {
            map.put("settings", cachedRoomId);
            map.put("join_from", from);
            map.put("new_join_from", from);
        }
        else if (liveFeed != null && "Y".equalsIgnoreCase(liveFeed.is_flow_card)) {
            map.put("new_join_from", "is_flow_card");
            if (!TextUtils.isEmpty(from)) {
                map.put("from", from);
            }
            putTransType(map);
        } else if (liveFeed != null && !TextUtils.isEmpty(liveFeed.fromWhere)) {
            map.put("join_from", liveFeed.fromWhere);
            map.put("new_join_from", liveFeed.fromWhere);
            if (!TextUtils.isEmpty(from)) {
                map.put("from", from);
            }
            putTransType(map);
            // fromWhere is cleared after it is reported so a later call does not report the same
            // source again.
            if (shouldClearFeed(liveFeed)) {
                liveFeed.fromWhere = "";
            }
        } else if (!TextUtils.isEmpty(from)) {
            if (isDynamicVideoFrom(from)) {
                map.put("join_from", "trends");
                map.put("new_join_from", "trends");
            } else if (isNearbyVideoFrom(from)) {
                map.put("join_from", "discovery");
                map.put("new_join_from", "discovery");
            } else if (TextUtils.equals(from, Events.VideoFrom.NEWER_WELFARE.name())) {
                map.put("join_from", "newwelfare");
                map.put("new_join_from", "newwelfare");
            } else if (TextUtils.equals(from, Events.VideoFrom.SMALL_VIDEO.name())) {
                map.put("join_from", "smallvideo");
                map.put("new_join_from", "smallvideo");
            } else if (from.startsWith("squarechannel_") && from.length() > 14) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals("video_guide", from)) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals("join_from_welcome_video_start", from)) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals(from, Events.VideoFrom.FOCUSES_PROOM.name())) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals(from, "week_star")) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (from.startsWith("cpa")) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (from.startsWith("newuser")) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            } else if (TextUtils.equals("channel_newuser", from)) {
                map.put("join_from", from);
                map.put("new_join_from", from);
            }

            BaseFocusFeed specialFeed = liveFeed;
            // A distance of 0 is left out of the map.
            if (specialFeed != null && specialFeed.distance != 0) {
                map.put("distance", "" + liveFeed.distance);
            }
            map.put("from", from);
            putTransType(map);
        } else {
            return null;
        }
        return map;
    }

    private void showLivePopDialog() {
        if (isFinishing()) {
            return;
        }
        ActivePopType type = ActivePopType.LIVE_POP;
        ActiveDialogNet.requestPop(type);
        ActiveDialogPopManager manager = ActiveDialogPopManager.INSTANCE;
        manager.switchScene(manager.getLiveRoomScene(), "all");
        manager.beginCheck(type);
    }

    /**
     * Checks run in order, and each early return uses up the back press without finishing. Later
     * steps only clear canExit, so at most one exit prompt decides the outcome.
     */
    private void handleBackPressed() {
        boolean canExit = true;

        if (watchWrapper != null) {
            WatchEventHelper watchEventHelper = watchWrapper.eventHelper;
            if (watchEventHelper != null) {
                watchEventHelper.setTrigger("点击");
            }
        }
        // A group party room always finishes at once and skips every prompt below.
        if (isGroupPartyRoom()) {
            getHostActivity();
            finish();
            return;
        }
        if (proomLinkCompat.requestGroupLink(true, null)) {
            return;
        }

        if (playView != null && playView.cancelMultiPkLink(getLiveId())) {
            return;
        }

        if (playView != null) {
            canExit = playView.handleBackPress(isLandscape());
            if (!canExit) {
                return;
            }
        }


        // This only navigates to the main page and does not stop the checks below.
        if (isActivityVisible2 && BaseDeepLinkManager.isFromDeepLink() && !BaseDeepLinkManager.isMainPageOpened()) {
            BaseActivityManager activityManager = this.mBaseActivityManager;
            if (activityManager != null) {
                activityManager.backToMainActivity();
            }
        }

        // Going to the float window keeps the activity alive instead of finishing it.
        if (canMinisize(true)) {
            showFloatLive(true);
            canExit = false;
        }

        // While the new-user guide is not over, the activity finishes even if the float window was
        // just shown.
        if (!WatchesGuideView.isNewUserOver()) {
            getHostActivity();
            finish();
            return;
        }

        if (canExit && PreferenceManagerLite.isJsbridgeCloseLiveSwitch() && shouldShowExitRecommend()) {
            showGuideFocusDialog();
            canExit = false;
        }

        if (canExit && PreferenceManagerLite.isJsbridgeCloseLiveSwitch() && shouldShowRecommendExit()) {
            showExitRecommend();
            canExit = false;
        }

        // A room the user is not in counts as kept if the feed is collected. Anything else counts
        // as kept if the anchor is followed.
        boolean isHardCodeLive = true;
        if (isPRoomLive() && !ProomStateGetter.isInProom()) {
            isHardCodeLive = liveFeed != null && liveFeed.collected;
        } else {
            isHardCodeLive = anchorBean != null && anchorBean.followed;
        }
        PRoomBean newPRoomBean = getRoomBean();
        String proomName = newPRoomBean != null && newPRoomBean.prname != null ? newPRoomBean.prname : anchorBean.getVerifiedName();
        String photo = liveFeed != null && !TextUtils.isEmpty(liveFeed.pr_cover) ? liveFeed.pr_cover :
                anchorBean.getAvatarM();

        // The hook dialog gets the time since entering. When it is shown, its own callbacks finish
        // the activity.
        if (canExit && !isHardCodeLive && !isLiveViewShown() && !isActivityHidden && isPRoomLive()) {
            IWatchesListActivityListener callback = new IWatchesListActivityListener() {
                @Override
                public void onQuit() {
                    finish();
                }

                @Override
                public void onCollectAndQuit() {
                    finish();
                }
            };
            boolean shown = WatchesListActivityHook.show(this, SystemClock.elapsedRealtime() - enterTimeMs, anchorBean,
                    getProomId(), proomName, photo, callback);
            canExit = !shown;
        }


        if (canExit) {
            finish();
        }
    }

    /**
     * Always returns a non-null list, and entries whose end time has passed are dropped.
     */
    private List<TimeSensitiveData> loadTimeSensitiveData() {
        String[] array = PreferenceManagerLite.getBrowsedLiveRelatedIdArray();
        if (array == null || array.length == 0) {
            return new ArrayList<TimeSensitiveData>();
        }
        List<TimeSensitiveData> result = new ArrayList<TimeSensitiveData>();
        final long currentTime = System.currentTimeMillis() / 1000;
        for (int i = 0; i < array.length; i++) {
            TimeSensitiveData data = TimeSensitiveData.Companion.parse(array[i]);
            if (data.getEndTime() > currentTime) {
                result.add(data);
            }
        }
        return result;
    }

    private void applyBackgroundBitmap(Bitmap bitmap) {
        if (watchWrapper == null) {return;}
        LiveBackgroundManager manager = watchWrapper.getBackgroundManager();
        if (manager == null) {return;}
        manager.setBlurBackground(bitmap, getScreenSurface());
    }

    private void applyRecordSwitch() {
        if (liveFeed.funcSwitchInfo != null)
            setPlayViewMuted(liveFeed.funcSwitchInfo.record_video);
    }

    private void showInputDelayed(ShowInputEventBean bean) {
        if (isFinishing()) {
            return;
        }
        if (playView.bottomActionManager != null && playView.bottomActionManager.getActionBar() != null) {
            playView.bottomActionManager.getActionBar().setVisible(false);
        }
        // The action bar is hidden first, and input opens 500 ms later.
        ThreadUtils.postDelayed(() -> handleShowInput(bean), 500L);

    }

    /**
     * Clears the exit flag and unmutes the default, remote link and local audio paths together.
     */
    private void restoreVideoState() {
        exitFlag = false;
        LiveWidgetFactory.instance.setDefaultAudioMuted(false);
        QHLiveCloudHostInEngine engine = playView.getProomLinkEngine();
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(false);
        }
        VideoRenderEngine.INSTANCE.muteLocalAudio(false);
        hideMuteButtonIfDisabled();
    }

    /**
     * Zeroing lastEventTime makes the next throttle check pass at once. This happens only before
     * any index is loaded and when a source is given.
     */
    private void resetThrottleIfNeeded(String from) {
        if (currentLoadedIndex == -1 && !TextUtils.isEmpty(from)) {
            lastEventTime = 0;
        }
    }

    private void joinPersonParty(String uid) {
        String publicroom = liveFeed.publicroom;
        PersonPartyManager.Companion.getInstance().enterParty(this, publicroom, uid);
    }

    private Unit handleClubResult(Either<Failure, MyWish> result) {
        result.fold(this::onBossWishFailed, this::onMyWishUpdated);
        return null;
    }

    /**
     * Passes when more than currentLoadedIndex seconds have gone by since the last pass, and only
     * a pass moves lastEventTime. With index 3, calls less than 3000 ms apart fail. While the
     * index is -1 the limit is -1000 ms, so every call passes.
     */
    private boolean checkThrottleElapsed() {
        long thisTime = System.currentTimeMillis();
        if (thisTime - lastEventTime > currentLoadedIndex * 1000) {
            lastEventTime = thisTime;
            return true;
        }
        return false;
    }

    private void handleAudioLiveSei(SeiBean seiBean) {
        // Only st == 1 turns on audio mode. Missing keys default to 0 and to empty wallpaper URLs.
        int isAudioLiveMode = seiBean.data.optInt("st", 0);
        String wallPaperUrl = seiBean.data.optString("bg", "");
        String dynamicWallPaperUrl = seiBean.data.optString("videoBg", "");
        LivingLog.debug("sei", String.format("handleAudioLiveSeiData isAudioLiveMode:%d,wallPaperUrl:%s,dynamicWallPaperUrl:%s", isAudioLiveMode, wallPaperUrl, dynamicWallPaperUrl));
        audioMode2 = isAudioLiveMode == 1;

        // In audio mode with cloud blocking active, the float window view is shown as well.
        if (shouldShowCloudBlock() && audioMode2) {
            WatchesLiveFloatWindowHelper.INSTANCE.showMinisizeView(AppEnvLite.getContext());
        }

        if (playView != null) {
            playView.setAudioLiveMode(audioMode2, dynamicWallPaperUrl, wallPaperUrl, anchorBean);
            AudioLiveStateGetter.getInstance().setAudioLive(audioMode2);
        }
    }

    private boolean shouldShowExitRecommend() {
        long watchingTime = 0;
        if (watchWrapper != null) {
            watchingTime = watchWrapper.eventHelper.getVideoStartTime();
        }

        long proomStartTime = 0;
        if (watchWrapper != null) {
            proomStartTime = watchWrapper.eventHelper.getProomStartTime();
        }

        long now = SystemClock.elapsedRealtime();
        // Elapsed seconds since the room or video started. For example, 95000 ms gives 95, which
        // meets the default threshold.
        int i = (int) ((isPRoomLive() ? ((now - proomStartTime)) : (now - watchingTime)) / 1000);

        // The default threshold is 90 seconds when no value is stored.
        int exit_live_time = PreferenceManagerLite.getInt("exit_live_time", 90);
        boolean timeArrive = i >= exit_live_time;

        boolean isHardCodeLive = true;

        if (isPRoomLive() && !ProomStateGetter.isInProom()) {
            isHardCodeLive = liveFeed != null && liveFeed.collected;
        } else {
            isHardCodeLive = anchorBean != null && anchorBean.followed;
        }

        // The prompt appears only after the threshold, when not auto-jumping, visible, not pending
        // back, the room not already kept, and the hook enabled.
        return timeArrive && !autoJumping &&
                !isActivityHidden && anchorBean != null && !anchorBean.isMysteryOnline() && !isBackPending && !isHardCodeLive
                && liveFeed != null && WatchesListActivityHook.isEnabled();
    }

    private void onProomNameResult(int resultCode, Intent data) {
        // A name is applied only on RESULT_OK with data; a cancelled edit changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            LiveStateBean statusBean = getLiveStateBean();
            if (statusBean == null) {
                return;
            }
            statusBean.updatePRoomName(data.getStringExtra("proom_nickname"));
        }
    }

    private void showNotificationAward(NotificationGuideManager.NotificationSettingData data) {
        if (isFinishing()) {
            return;
        }
        NotificationSettingAwardDialog dialog = new NotificationSettingAwardDialog(this, data);
        dialog.show();
    }

    private void resetPlayerState() {
        updateVideoSize(false, isLiveRoomOpened);
    }

    /**
     * Once the user has slid between rooms, this recommendation is never offered.
     */
    private boolean shouldShowRecommendExit() {
        return liveFeed != null && !autoJumping &&
                !isActivityHidden && !hasSlid && exitRecommendManager.shouldShowRecommend();
    }
}
