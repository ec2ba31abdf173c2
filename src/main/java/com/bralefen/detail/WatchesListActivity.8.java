package com.bralefen.detail;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallavel.lib.asocial.share.ShareManager;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VipBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bossclub.IBossClubHelper;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.livingback.LivingBackFragment;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.link.LinkWatchWrapperListener;
import com.bralefen.fansgroup.PersonalFansGroupFragment;
import com.bralefen.fansgroup.accompany.OnClubQiandaoCallback;
import com.bralefen.fansgroup.accompany.OnClubSignCallback;
import com.bralefen.fansgroup.charge.JoinClubCallback;
import com.bralefen.fansgroup.charge.QuitClubCallback;
import com.bralefen.fansgroup.target.FansGroupTargetFragment;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.lashou.NobleIdGlobalState;
import com.bralefen.live.guesslike.LiveChannelDataLoader;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.live.quit.caption.CaptionFragment;
import com.bralefen.live.sei.SeiBean;
import com.bralefen.main.activedialog.manager.LiveDialogListener;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.VipManager;
import com.bralefen.manager.WatchTaskManager;
import com.bralefen.personparty.info.PersonalPartyCreateInfo;
import com.bralefen.proom.link.ProomLinkCompat;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.utils.Logger;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.view.payBean.extraTitle.GiftExtraTitleManager;
import com.prinono.zego.MaixuManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.PlayView;
import com.prinono.zego.WatchAuthorInfoCache;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchesListActivity extends BaseFragmentActivity implements WeakHandler.IHandler, ActivityRotateHelper.RotateListener, OnClubQiandaoCallback, JoinClubCallback,
        OnClubSignCallback, QuitClubCallback, NobleIdGlobalState.NobleIdStateListener, LiveLayoutManager.LayoutChangeListener, LinkWatchWrapperListener, PersonalFansGroupFragment.EnvAware,
        CaptionFragment.OnFragmentInteractionListener, MultiSyncListener, GiftExtraTitleManager.GiftExtraTitleListener, IWarningListener, FansGroupTargetFragment.TaskGiftDialog,
        LiveChannelDataLoader.ChannelLoadHelper, IBossClubHelper, LivingBackFragment.Listener, LiveDialogListener {

    private RelativeLayout rootLayout;
    Logger logger = new Logger(this.getClass().getSimpleName());

    public String tag;
    private int retryCount = 0;
    private SimpleWatchWrapper watchWrapper = new SimpleWatchWrapper(this, WatchesLiveFloatWindowHelper.Companion.getInstance());
    private AuchorBean anchorBean = new AuchorBean();
    /**
     * Reset to false at the end of onInitData each time a room is initialised.
     */
    private AtomicBoolean exiting = new AtomicBoolean(false);
    private WatchTaskManager watchTaskManager;
    /**
     * Bound to the main looper, so scheduled messages are handled on the UI thread.
     */
    public WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    private boolean isPaused = false;
    private boolean isPaused2 = false;
    private boolean hasFishPond = false;
    private ProomLinkCompat proomLinkCompat = new ProomLinkCompat();
    public ModeDispatch modeDispatch = new ModeDispatch();
    private MaixuManager maixuManager = new MaixuManager();
    /**
     * Both stay 0 until set elsewhere; see the positive-size check in onInitData.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private String clickSource = "click";
    private String subTag = "";
    private PlayView playView;
    private int currentIndex;
    LiveFeed liveFeed;
    private VipBean vipInfo;
    String liveId;
    private PersonalPartyCreateInfo personalPartyInfo = null;
    private String from;
    private ActivityRotateHelper rotateHelper;
    private String background;
    private SeiBean seiBean;
    private DispatchChannelInfo dispatchChannelInfo;
    public boolean autoScrollPending;
    AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private String channelName;

    /**
     * Binds the current liveFeed to the play view, dispatchers and timers. With a null feed or
     * null playView, only the red packet reset, the exiting flag, SEI handling and the party step
     * run.
     */
    private void onInitData(final boolean networkChanged) {
        LogManager.getInstance2().i("WatchesActivity", "onInitData() " + networkChanged);

        // Runs before the feed check, so it resets even when there is no feed.
        WorldRedPackageManager.getInstance().reset();
        if (liveFeed != null) {

            if (watchTaskManager != null) {
                watchTaskManager.startWatchTask(liveId, subTag, liveFeed.tjdot, clickSource);
                // only the first room entered counts as a click, later ones come from scrolling
                clickSource = "scroll";
            }

            if (playView != null) {
                // A saved draft is restored only when the room was opened from one of these three
                // sources.
                if (TextUtils.equals("worldGift", from)
                        || TextUtils.equals("notice", from)
                        || TextUtils.equals("worldRedPacket", from)) {
                    playView.restoreSavedDraft();
                }
                playView.setProomMode(liveFeed.isMeta());
                playView.setCurrentIndex(currentIndex);
                // anchorBean is replaced only when the feed has an author. Otherwise the previous
                // room's anchor, or the initial empty bean, is kept and its uid is used for the
                // room config request and the author cache below.
                if (liveFeed.author != null) {
                    anchorBean = liveFeed.author;
                    resetThrottleIfNeeded(anchorBean.getUid());
                }
                registerPkListener();
                applyDispatchChannel(dispatchChannelInfo, playView);
                if (modeDispatch != null) {

                    String alg = liveFeed.tjdot;
                    modeDispatch.switchDispatch(liveFeed.isGame());
                    if (modeDispatch.getLayoutDispatch() != null) {
                        TextUtils.equals("newuser", tag);
                        modeDispatch.getLayoutDispatch().bindFeed(liveFeed, isPaused);
                        modeDispatch.getLayoutDispatch().setPlayView(playView);
                        modeDispatch.getLayoutDispatch().onFeedUpdated(liveFeed);
                        modeDispatch.getLayoutDispatch().setFrom(from);
                        if (watchWrapper != null && watchWrapper.chatPushSupport != null) {
                            watchWrapper.chatPushSupport.setMaixuManager(maixuManager);
                            watchWrapper.chatPushSupport.setDispatchManager(modeDispatch.getMessageDispatcher());
                            TreeMap<String, String> trackParamMap = buildTrackParams();
                            watchWrapper.chatPushSupport.setJoinParams(trackParamMap);
                            watchWrapper.chatPushSupport.bindStateBean(modeDispatch.getLayoutDispatch().getStateBean());
                            watchWrapper.chatPushSupport.registerEventBus();
                            // The room is rejoined only after a network change and only while
                            // isPaused2 is false. A normal first entry relies on the join
                            // parameters set above.
                            if (!isPaused2 && networkChanged) {
                                watchWrapper.chatPushSupport.rejoinRoom();
                            }
                        }
                        if (anchorBean != null && playView.multiPkGroup != null && anchorBean.getUid() != null
                                && liveFeed != null && liveFeed.relateid != null) {
                            playView.linkMultiPk(anchorBean.getUid(), liveFeed.relateid);
                            playView.syncPullH5(liveFeed.relateid, anchorBean.getUid());
                        }
                        if (rotateHelper != null && rotateHelper.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            playView.onScreenModeChanged(true);
                            if (modeDispatch != null) {
                                modeDispatch.setWatchLand(true);
                                modeDispatch.setVideoLand(true);
                                // Width and height start at 0 and are forwarded only as a positive
                                // pair, so modeDispatch never receives a zero size.
                                if (videoWidth > 0 && videoHeight > 0) {
                                    modeDispatch.setVideoSize(videoWidth, videoHeight);
                                }
                            }
                        }
                        // When paused, the video is always marked landscape even if the device is
                        // not, and the rotate state is refreshed. Otherwise a fish pond room
                        // forces portrait video.
                        if (isPaused) {
                            if (modeDispatch != null) {
                                modeDispatch.setVideoLand(true);
                                if (videoWidth > 0 && videoHeight > 0) {
                                    modeDispatch.setVideoSize(videoWidth, videoHeight);
                                }
                            }
                            updateRotateState();
                        } else if (hasFishPond) {
                            if (modeDispatch != null) {
                                modeDispatch.setVideoLand(false);
                            }
                        }
                    }
                }

                MultiSyncPull.Companion.getInstance().addListener(this);
                if (watchWrapper != null && watchWrapper.dataSupport != null) {
                    watchWrapper.dataSupport.requestFocusFeed(liveId, false);
                    watchWrapper.dataSupport.requestRoomConfig(liveId, anchorBean.getUid());
                    watchWrapper.dataSupport.checkVipMember();
                }
                WatchAuthorInfoCache.getInstance().put(anchorBean.getUid(), liveId);

                // Each timer is removed before it is rescheduled, so entering another room never
                // leaves a second copy of a message queued. Removal also runs when the new room
                // skips scheduling, so the previous room's pending messages are dropped.
                handler.removeMessages(1011);
                handler.removeMessages(44004);
                if (!liveFeed.isPRoom) {
                    // Only non-PRoom rooms get these timers; 300000 ms is 5 minutes.
                    handler.sendEmptyMessageDelayed(44004, PreferenceManager.getWatchMessageDelay());
                    handler.sendEmptyMessageDelayed(1011, 300000L);
                }
                handler.removeMessages(3003);
                handler.removeMessages(3004);
                // Game and PRoom rooms skip these; the delays are 3 minutes (180000 ms) and 10
                // minutes (600000 ms).
                if (!liveFeed.isGame() && !liveFeed.isPRoom) {
                    handler.sendEmptyMessageDelayed(3003, 180000L);
                    handler.sendEmptyMessageDelayed(3004, 600000L);
                }
                // These two are rescheduled for every room, at 2 s and 3 s.
                handler.removeMessages(161);
                handler.sendEmptyMessageDelayed(161, 2000L);

                handler.removeMessages(162);
                handler.sendEmptyMessageDelayed(162, 3000L);

                if (anchorBean != null && VipManager.getInstance().isVipLive(liveId)) {
                    getFragmentActivity();
                    if (ShareManager.canShare(this)) {
                        ArrayList<VipBean> vipList = PreferenceManager.getVipList();
                        if (vipList != null && vipList.size() > 0) {
                            for (int i = 0, size = vipList.size(); i < size; i++) {
                                // vipInfo is a field and keeps the last entry checked: the
                                // matching VIP if one is found, otherwise the final list entry.
                                vipInfo = vipList.get(i);
                                if (vipInfo != null && TextUtils.equals(anchorBean.getUid(), vipInfo.AnchorID)) {
                                    handler.removeMessages(1009);
                                    // The first VIP entry whose AnchorID matches the anchor
                                    // schedules one message after 5 minutes; later entries are not
                                    // checked.
                                    handler.sendEmptyMessageDelayed(1009, 300000L);
                                    break;
                                }
                            }
                        }
                    }
                }
                maixuManager.init(liveId, 0L);
                if (playView != null && playView.popularityView != null) {
                    playView.popularityView.setHeat(liveFeed.current_heat, liveFeed.highest_heat);
                    playView.popularityView.setWatching(liveFeed.watching);
                }
                if (playView != null) {
                    playView.updateBackground(background);
                }
            }
        }
        // Cleared on every call, whether or not a feed was bound.
        exiting.set(false);
        if (seiBean != null) {
            handleAudioLiveSei(seiBean);
        }
        // A party with a link posts that link on the event bus. Without one, joinPersonParty
        // receives this fixed message instead.
        if (personalPartyInfo != null) {
            if (personalPartyInfo.getLink() != null) {
                EventBusManager.getInstance().getEventBus().post(personalPartyInfo.getLink());
            } else {
                joinPersonParty("开播参数不全");
            }
        }
    }

    private boolean isProomLinked() {
        return proomLinkCompat.isGroupPlaying();
    }

    private void releaseModeDispatch() {
        if (modeDispatch != null && modeDispatch.getLayoutDispatch() != null) {
            modeDispatch.getLayoutDispatch().release();
        }
    }

    private boolean isLandscape() {
        return this.autoScrollPending;
    }

    private void updateBottomViewVisibility() {
        // The header is shown only for a positive unread count; zero hides it.
        final long unreadCount = ImApi.getInstance().getUnreadCount();
        boolean canShow = unreadCount > 0;
        if (playView != null && playView.bottomView != null && playView.bottomView.getHeaderView() != null) {
            playView.bottomView.getHeaderView().setVisibility(canShow ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isGroupPartyRoom() {
        // A missing feed counts as not a group party room.
        return liveFeed == null ? false : liveFeed.isGroupPartyRoom();
    }
}
