package com.bralefen.live;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.MutableLiveData;
import com.didiglobal.booster.instrument.ShadowTimer;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatAccessDay;
import com.bralefen.bean.chat.ChatActiveNotice;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatFansGroupMemberLevel;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatGiftWorld;
import com.bralefen.bean.chat.ChatGongmu;
import com.bralefen.bean.chat.ChatKnightGroupBusBean;
import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.bean.chat.ChatMsg;
import com.bralefen.bean.chat.ChatOnlyFly;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.chat.ChatProgramNotice;
import com.bralefen.bean.chat.ChatRenqiRedPacket;
import com.bralefen.bean.chat.ChatRoomBottomNoticeBean;
import com.bralefen.bean.chat.ChatShareVideo;
import com.bralefen.bean.chat.ChatSimiPay;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.ChatUpdataRank;
import com.bralefen.bean.chat.ChatUpdateHeat;
import com.bralefen.bean.chat.ChatWebAppChange;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.i.IJoinQuit;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.GiftConstant;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.dialog.LiveChatDialogManager;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.RoomBottomNoticeDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.ReceiveGiftManager;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.bean.PlayVideoData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LiveCustomActivityBean;
import com.bralefen.lashou.bean.LiveCustomActivityTipBean;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.bean.StickerItem;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectCallback;
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectLayout;
import com.bralefen.live.hd.danceeffect.bean.DanceEffectInfo;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.manager.GreenLiveViewManager;
import com.bralefen.live.pannel.StickerListener;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.v2.LiveStickerListener;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.live.viewmodule.LiveViewModule;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.network.HttpConstant;
import com.bralefen.push.PushLiveForbiddenBean;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadHelper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.widget.LiveCameraEffectWidget;
import com.bralefen.views.ToastCustom;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.LiveTipsView;
import com.bralefen.views.live.OnLiveTipsListener;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.OnVirtualLiveListener;
import com.bralefen.virtualimage.view.VirtualImageTextureView;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;
import com.bralefen.wallet.WalletManager;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.MultiSyncPull;
import com.prinono.zego.bean.Icon_list;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;
import com.prinono.zego.bean.Star_player;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live room screen for the broadcasting user. The state listener built in the constructor always
 * reports the anchor side: isAnchor is true, and audience, replay, virtual, game, party,
 * link-guest and watching-other are false. Nearly every callback this class implements is wired up
 * in the constructor.
 */
public final class LiveFragment extends BaseFragment implements
        View.OnClickListener,
        MsgSerialization.MsgSerializeInterface,
        WeakHandler.IHandler, WeakTimerTask.ITimerTask,
        DialogUserProfileManager.OnClickToSayListener,
        MessagePopupManager.CurrentChatCallBack,
        ChatManager.OnItemCommentClickListener,
        ChooseBuguangView.BuguangListener,
        ChooseMagiclightView.MagiclightListener,
        SharePopupMenu.ShareDismissListener,
        LeftGiftAnimView.OnAnimItemClickListener,
        FlyItemView.OnFlyItemClickListener,
        AnimCaptureCallback,
        TuhaoEnterView.TuhaoEnterClickListener,
        CountdownFragNew.OnCountdownEndCallback,
        BigGiftWrapper.BigGiftWrapperListener,
        LiveMoreMenu.LiveMoreClickListener,
        LargeSubtitleCallback,
        BaseCameraPreviewFragment,
        LiveAudienceAdapter.OnAudienceClickListener,
        LiveLargeSubtitleView.LargeSubtitleListener,
        LiveHostRankCallback,
        GestureLayout.onItemClikListener,
        ScreenShotListenManager.OnScreenShotListener,
        SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener, LiveForbiddenListener {
    /**
     * Throttle windows used by the gift dispatcher: 30 000 ms here and 45 000 ms below. Both are
     * static, so every instance shares them.
     */
    private static long sDelayShortMs = 30000L;
    /**
     * Minimum gap between two type 199 gifts. For example, if the last one was accepted at 100 000
     * ms and the next arrives at 130 000 ms, the gap is 30 000 < 45 000, so that batch stops
     * there.
     */
    private static long sDelayLongMs = 45000L;
    private TextView tipTextView;
    private DanceEffectTipView danceEffectTipView;
    private WorldRedPacketItemBean worldRedPacketItem;
    PopupWindow popupWindow;
    private LiveBottomView bottomView;
    public LiveRoomSubscript roomSubscript;
    private NewUserActionBean newUserAction;
    MessagePopupManager messagePopupManager;
    private boolean isHostMuted;
    private LiveAnnouncementManager liveAnnouncementManager;
    private H5PlayVideoManager h5PlayVideoManager;
    private boolean isSpeaking;
    private GuardManager guardManager;
    private RelativeLayout topLayout;
    public H5PluginManager h5PluginManager;
    private String liveTitle;
    private int audienceCount;
    ViewGroup fragmentContainer;
    private boolean isFirstEnter;
    public ViewGroup subtitleContainer;
    HostBackpackView hostBackpackView;
    private ChatPRoomInComeBean pRoomIncomeBean;
    private LiveAudienceManager audienceManager;
    private LiveMoreMenu liveMoreMenu;
    private PRoomBackgroundBean backgroundBean;
    RelativeLayout rootLayout;
    private ViewGroup topContainer;
    private LiveCommonToolEnterView commonToolEnterView;
    private ViewGroup bottomContainer;
    Button firstActionButton;
    private ILiveFaceu faceuManager;
    private LinkPkGetPkInfoBean linkPkInfo;
    private LiveCommonToolsDialog commonToolsDialog;
    EditInputView editInputView;
    private StickerViewV2 stickerView;
    private LiveViewModule liveViewModule;
    public VoteSurface voteSurface;
    private LiveTrashView trashView;
    HorizontalUserListRecyclerView userListView;
    UserListAdapter userListAdapter;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    GiftGroup giftGroup;
    private boolean isLinkSdkLogin;
    private FlyManager flyManager;
    private LiveTipsView liveTipsView;
    private PackageManager packageManager;
    private boolean isAutoScroll;
    private TuhaoEnterView tuhaoEnterView;
    private ChatManager chatManager;
    public EmperorWorshipManager emperorWorshipManager;
    private LivingRoomRequestManager livingRoomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener liveControlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean isAdmin = false;
    public boolean isPaused = false;
    private boolean forbiddenSpeech = false;
    boolean isPopupWindowShowing = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean isHorizontal = false;
    private Set<String> audienceSet = new HashSet<>();
    private GetPocketWorldRedPKGBean pocketWorldRedPkgBean = null;
    private HashMap<String, Boolean> flagMap = new HashMap<>();
    private boolean isLinking = false;
    private String cachedFeedId = "";
    private String lastCommentText = "";
    private boolean isSpeechRoom = false;
    public boolean isVirtualLive = false;
    private boolean isPendingClose = false;
    public final String anchorId;
    /**
     * Holds the version of the last applied ChatUpdataRank, not a clock value. Rank messages are
     * applied only when their version is strictly greater. It is volatile because the dispatcher
     * reads and writes it.
     */
    private volatile long lastActiveTime;
    public boolean isLiveStarted;
    public boolean isLiveFinished;
    private BackpackView.BackpackUseListener backpackUseListener;
    GreenLiveViewManager greenLiveViewManager;
    private boolean isAutoPlay;
    boolean hasShownGuide;
    boolean hasShownShareTip;
    public String liveId;
    private boolean isLiveClosing;
    private LiveFeed liveFeed;
    private boolean hasRequestedConfig;
    private boolean hasRequestedGifts;
    private int mMaxCount;
    private MultiSyncListener multiSyncListener;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallback;
    WeakHandler handler;
    int retryCount;
    Timer timer;
    TimerTask timerTask;
    private boolean isChatVisible;
    private AtmosphereDragLayout atmosphereDragLayout;
    final Vector<AuchorBean> anchorList;
    private ListComparator listComparator;
    private LazySimuViewHolder lazySimuViewHolder;
    private long mStartTime;
    private long mLastGiftTime;
    private int audienceListCap;
    private boolean isMicMuted;
    private boolean isCountdownFirst;
    private boolean isBgHidden;
    private boolean mIsHeadsetOn;
    private Provider<Object, Notice> noticeProvider;
    private boolean isStoped;
    String lastBackgroundUrl;
    int bottomNoticeIndex;
    int bottomNoticeCount;
    private ConversationChangedListener conversationChangedListener;
    private LinearLayout tipLayout;
    private ImageView tipImage;
    private TextView tipText;
    private LinearLayout countLayout;
    private TextView countTextView;
    private TextView countdownText;
    private TextView statusTextView;
    private boolean isArStage;
    private final AtmosphereDragLayout.OnDragActionListener atmosphereActionListener;
    private PopupTipsLive.OnPopTipsLiveListener popTipsListener;
    private boolean isTipsShowing;
    private boolean isGuideTipsShowing;
    private boolean isTipsPending;
    private boolean isToolGuideShowing;
    private OnLiveTipsListener liveTipsListener;
    public MutableLiveData<Boolean> isBigGiftAnimShowing;
    protected GiftBroadAnimAware giftBroadAnim;
    private GuardPendantView.GuardOnClickListener guardClickListener;
    int currentPage;
    private MusicLiveEffectMenu musicEffectMenu;
    private long lastPkClickTime;
    private boolean shareDismissed;
    private LiveStickerListener stickerListener;
    private StickerListener stickerSelectListener;
    private LiveFinishShareDialog finishShareDialog;
    private AtomicBoolean isRoomClosing;
    private Object bitmapLock;
    boolean isSwitchingRoom;
    boolean isArStageMode;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    int pendingMsgCount;
    int messageIndex;
    int audienceRank;
    List<String> bannedUserIds;
    private final AtomicBoolean mIsClosing;
    private final ChooseDanceEffectCallback danceEffectCallback;
    private DialogUserProfileManager.ReportAuchorListener reportAuchorListener;
    long lastClickTime;
    private RedPacketManager.RedPacketSendCallBack redPacketSendCallBack;
    boolean isClosed;
    private boolean isFirstResume;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    float volumeRatio;
    int downloadRetryCount;
    public OnControlListener controlCallback;
    boolean isSurfaceReady;

    public LiveFragment() {
        StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b94);
        // Fixed once, at construction, to the id of the user logged in at that moment. Gifts,
        // income and balance are treated as this user's only when the receiver uid equals this
        // value.
        anchorId = UserUtilsLite.getUserId();
        // Starting below zero lets the first rank message through for any version above -1000.
        lastActiveTime = -1000L;
        isLiveStarted = false;
        isLiveFinished = false;
        backpackUseListener = new BackpackView.BackpackUseListener() {
            @Override
            public void onUse(BackpackItem bagItem, View view) {
                if (view != null && bagItem != null && view != null && bagItem != null) {
                    VoteSurface voteSurface = LiveFragment.this.voteSurface;
                    if (voteSurface != null) {
                        voteSurface.playBackpackItem(bagItem.icon, view);
                    }
                }
            }

            @Override
            public void dismiss() {
                HostBackpackView hostBackpackView = LiveFragment.this.hostBackpackView;
                if (hostBackpackView != null) {
                    hostBackpackView.setShowing(false);
                }
            }
        };
        greenLiveViewManager = null;
        isAutoPlay = true;
        hasShownGuide = false;
        hasShownShareTip = false;
        liveId = null;
        isLiveClosing = false;
        liveFeed = new LiveFeed();
        hasRequestedConfig = false;
        hasRequestedGifts = false;
        mMaxCount = -1;
        // Each sync goes first to the link handler, then to the buff price handler.
        multiSyncListener = new MultiSyncListener() {
            @Override
            public void onSync(MultiSyncData multiSyncData) {
                LiveFragment.this.onLinkSync(multiSyncData);
                LiveFragment.this.onBuffPriceSync(multiSyncData);
            }
        };
        requestCallback = new LivingRoomRequestManager.RequestManagerCallBack() {
            @Override
            public void onSuccess(LiveRoomConfigBean liveRoomConfigBean) {
                // A null config leaves the subscript as it was. onFail does the same.
                if (liveRoomConfigBean == null) {
                    return;
                }
                Star_player star_player = liveRoomConfigBean.star_player;
                // Icons are prepared before the config is handed over, and the author and live ids
                // are set on the subscript first.
                liveRoomConfigBean.handleUserIcon();
                LiveFragment.this.roomSubscript.setAuthorId(LiveFragment.this.anchorId);
                LiveFragment.this.roomSubscript.setLiveId(LiveFragment.this.liveId);
                LiveFragment.this.roomSubscript.setRoomConfig(liveRoomConfigBean);
                // The activity icon topic is subscribed for the live id current at the time of
                // success.
                MultiSyncPull.Companion.getInstance().subscribe("activity_icon_new", LiveFragment.this.liveId);
            }

            @Override
            public void onFail() {
            }
        };
        // Handler messages, such as the delayed 256, run on the looper of the thread that
        // constructed the fragment.
        handler = new WeakHandler(this, Looper.myLooper());
        retryCount = 0;
        timer = new ShadowTimer("\u200bcom.bralefen.live.LiveFragment");
        // The timer task calls back into this fragment through WeakTimerTask.ITimerTask.
        timerTask = new WeakTimerTask(this);
        isChatVisible = true;
        atmosphereDragLayout = null;
        // Vector, because the rank handler and the join dispatcher both pass this list to the
        // adapter.
        anchorList = new Vector<>();
        listComparator = new ListComparator();
        lazySimuViewHolder = new LazySimuViewHolder();
        mStartTime = 0L;
        mLastGiftTime = 0L;
        audienceListCap = 0;
        isMicMuted = false;
        isCountdownFirst = true;
        isBgHidden = false;
        mIsHeadsetOn = false;
        noticeProvider = new NoticeProvider();
        isStoped = false;
        lastBackgroundUrl = null;
        bottomNoticeIndex = 0;
        bottomNoticeCount = 0;
        // Unread changes can arrive on any thread. The readable check runs through
        // PushDataManager, and the UI update is posted to the main thread.
        conversationChangedListener = new ConversationChangedListener() {
            private void updateUnread(boolean isHostCanRead) {
                // When the host can read, only the dot is shown; otherwise the count is
                // recomputed. The count passed to onChanged is not used.
                if (isHostCanRead) {
                    if (LiveFragment.this.bottomView != null) {
                        LiveFragment.this.bottomView.showMessageDot(true);
                    }
                } else {
                    LiveFragment.this.updateMessageCount();
                }
            }

            private void postUpdateUnread(boolean isHostCanRead) {
                ThreadUtils.runOnMain(() -> updateUnread(isHostCanRead));
            }

            @Override
            public void onChanged(Long nums) {
                PushDataManager.getInstance().checkUnread(isCanRead -> postUpdateUnread(isCanRead));
            }
        };
        tipLayout = null;
        tipImage = null;
        tipText = null;
        countLayout = null;
        countTextView = null;
        countdownText = null;
        statusTextView = null;
        isArStage = false;
        // Each atmosphere button reports one event, speech-room or live-room by room kind, and
        // plays its sound file.
        atmosphereActionListener = new AtmosphereDragLayout.OnDragActionListener() {
            @Override
            public void onAction(AtmosphereDragLayout.Action action) {
                HashMap<String, String> map = new HashMap<>();
                String speechRoomEvent = "speechroom_atmosphere";
                switch (action) {
                    case KISS: {
                        map.put("type", "kiss");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereSound("momoda.mp3");
                        break;
                    }
                    case CHEER: {
                        map.put("type", "cheer");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereSound("huanhu.mp3");
                        break;
                    }
                    case AWKWARD: {
                        map.put("type", "awkward");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereSound("ganga.mp3");
                        break;
                    }
                    case LAUGH: {
                        map.put("type", "laugh");
                        EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                                !LiveFragment.this.isSpeechRoom ? "liveroom_livetool_atmosphere" : speechRoomEvent, map);
                        LiveFragment.this.playAtmosphereSound("huanxiao.mp3");
                        break;
                    }
                    case CLOSE:
                        // Closing resets and hides the layout and stores the disabled preference,
                        // but only when the layout exists.
                        if (LiveFragment.this.atmosphereDragLayout != null) {
                            LiveFragment.this.atmosphereDragLayout.reset();
                            LiveFragment.this.atmosphereDragLayout.setVisibility(View.GONE);
                            PreferenceManager.setAtmosphereEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Pop tips may show only when no panel is open, no room switch is in progress, and neither
        // the message popup nor the more menu is showing.
        popTipsListener = new PopupTipsLive.OnPopTipsLiveListener() {
            @Override
            public boolean canShow() {
                boolean panelShowing = LiveFragment.this.isPanelShowing();
                boolean canShow = false;
                if (!panelShowing) {
                    LiveFragment fragment = LiveFragment.this;
                    if (!fragment.isSwitchingRoom) {
                        MessagePopupManager manager = fragment.messagePopupManager;
                        if ((manager == null || !manager.isShowing())
                                && (LiveFragment.this.liveMoreMenu == null || !LiveFragment.this.liveMoreMenu.isShowing())) {
                            canShow = true;
                        }
                    }
                }
                return canShow;
            }

            @Override
            public void onShow() {
                if (LiveFragment.this.liveTipsView != null) {
                    LiveFragment.this.liveTipsView.hideTips();
                }
            }

            @Override
            public boolean isToolsHidden() {
                // Also true when the tools dialog was never created.
                return LiveFragment.this.commonToolsDialog == null || !LiveFragment.this.commonToolsDialog.isShowing();
            }
        };
        isTipsShowing = false;
        isGuideTipsShowing = false;
        isTipsPending = false;
        isToolGuideShowing = false;
        // Tool tips need the tools dialog closed and the tool entry view on screen.
        liveTipsListener = new OnLiveTipsListener() {
            @Override
            public boolean canShow() {
                boolean toolsHidden = !(LiveFragment.this.commonToolsDialog != null
                        && LiveFragment.this.commonToolsDialog.isShowing());
                boolean enterShown = LiveFragment.this.commonToolEnterView != null
                        && LiveFragment.this.commonToolEnterView.isShown();
                return toolsHidden && enterShown;
            }

            @Override
            public void setGuideShowing(boolean showing) {
                LiveFragment.this.isGuideTipsShowing = showing;
            }

            @Override
            public void setToolGuideShowing(boolean showing) {
                LiveFragment.this.isToolGuideShowing = showing;
            }

            @Override
            public void setTipsShowing(boolean showing) {
                LiveFragment.this.isTipsShowing = showing;
            }

            @Override
            public void onClick() {
                LiveFragment.this.setToolsTipsVisible(false);
            }

            @Override
            public void onClose() {
                LiveFragment.this.setToolsTipsVisible(false);
            }

            @Override
            public void onLayout() {
                if (LiveFragment.this.liveTipsView != null) {
                    ViewGroup.LayoutParams layoutParams = LiveFragment.this.liveTipsView.getLayoutParams();
                    // Places the tips 4 dp below the tool entry. On a 3x screen with the entry
                    // bottom at 200 px, topMargin becomes 212. Only margin layout params are
                    // adjusted.
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
                                LiveFragment.this.commonToolEnterView.getBottom() + DisplayUtils.dip2px(4.0F);
                        LiveFragment.this.liveTipsView.setLayoutParams(layoutParams);
                    }
                }
            }

            @Override
            public void onTimeout() {
                LiveFragment.this.setToolsTipsVisible(false);
            }
        };
        isBigGiftAnimShowing = new MutableLiveData<>();
        // Tracks whether a big gift animation is running. setValue must be called on the main
        // thread.
        giftBroadAnim = new GiftBroadAnimAware() {
            @Override
            public void onAnimEnd() {
                // With the left big animation, the flag clears as soon as one animation ends.
                // Otherwise it stays true until no big gifts are queued; a missing group counts as
                // 0.
                if (LiveFragment.this.useLeftBigAnim()) {
                    LiveFragment.this.isBigGiftAnimShowing.setValue(Boolean.FALSE);
                } else {
                    GiftGroup giftGroup = LiveFragment.this.giftGroup;
                    if ((giftGroup != null ? giftGroup.getBigGiftCount() : 0) == 0) {
                        LiveFragment.this.isBigGiftAnimShowing.setValue(Boolean.FALSE);
                    }
                }
            }

            @Override
            public void onAnimStart() {
                LiveFragment.this.isBigGiftAnimShowing.setValue(Boolean.TRUE);
            }
        };
        guardClickListener = new GuardPendantView.GuardOnClickListener() {
            @Override
            public void onUserClick(AuchorBean bean, String from) {
                // A click on a null user is ignored. Every other guard action does nothing without
                // a guardManager.
                if (bean != null) {
                    LiveFragment.this.showUserCard(bean.uid, "", bean.nickname, bean);
                }
            }

            @Override
            public void onGuardClick(String uid) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.showGuardDialog(uid);
                }
            }

            @Override
            public void onShowChanged(boolean show) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.setPendantShowing(show);
                }
            }

            @Override
            public void onVirtualImage(VirtualImageTextureView.PngVirtualArray array, long time, boolean show) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.showVirtualImage(array, time, show);
                }
            }

            @Override
            public void onVirtualImageClick(VirtualImageTextureView.PngVirtualArray array, long time, GuardAdapterBean bean) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.showVirtualImageDialog(true, array, time, bean, null, 0);
                }
            }

            @Override
            public void onAction(String first, String second, String third) {
                if (LiveFragment.this.guardManager != null) {
                    LiveFragment.this.guardManager.handleAction(first, second, third);
                }
            }

            @Override
            public void onPendantShow(boolean show) {
            }
        };
        currentPage = 1;
        musicEffectMenu = null;
        lastPkClickTime = 0L;
        shareDismissed = true;
        stickerListener = new LiveStickerListener() {
            @Override
            public boolean isSpeechRoom() {
                return LiveFragment.this.isSpeechRoom;
            }

            @Override
            public void onEditText(String text) {
                // The input is shown before the text and orientation are set on it.
                EditInputView editInputView = LiveFragment.this.editInputView;
                if (editInputView != null) {
                    editInputView.showInput();
                    LiveFragment.this.editInputView.setText(text);
                    LiveFragment fragment = LiveFragment.this;
                    fragment.editInputView.setHorizontal(fragment.isHorizontal);
                }
            }

            @Override
            public void onTrashHover(boolean hover) {
                if (LiveFragment.this.trashView != null) {
                    LiveFragment.this.trashView.setHover(hover);
                }
            }

            @Override
            public void onDragStart() {
                // The trash view is shown once per drag. Its rect is passed to the sticker view so
                // drops can be tested against it.
                if (LiveFragment.this.trashView != null && !LiveFragment.this.trashView.isShowing()) {
                    LiveFragment.this.trashView.show(LiveFragment.this.isHorizontal);
                    if (LiveFragment.this.stickerView != null) {
                        LiveFragment.this.stickerView.setTrashRect(LiveFragment.this.trashView.getTrashRect());
                    }
                }
            }

            @Override
            public String getLiveId() {
                return LiveFragment.this.liveId;
            }

            @Override
            public void onHideInput() {
                // The input is not touched once the fragment is invalid.
                if (!LiveFragment.this.isFragmentInvalid()) {
                    EditInputView editInputView = LiveFragment.this.editInputView;
                    if (editInputView != null) {
                        editInputView.hideInput();
                    }
                }
            }

            @Override
            public void onTrashVisible(boolean visible) {
                if (LiveFragment.this.trashView != null) {
                    LiveFragment.this.trashView.setVisible(visible);
                }
            }

            @Override
            public void onDelete() {
                if (LiveFragment.this.stickerView != null) {
                    LiveFragment.this.stickerView.removeSelected();
                }
            }
        };
        // A sticker is added only when the selected item equals the last clicked one, so a select
        // without a matching click does nothing.
        stickerSelectListener = new StickerListener() {
            private StickerItem clickedItem;

            @Override
            public void onSelect(StickerItem item) {
                LivingLog.logDebug("pn-stick",
                        "------on sticker select: " + item.texiao_id + ", text:" + item.texiao_text + "-------");
                if (item != null && item.equals(clickedItem) && LiveFragment.this.isFragmentValid()
                        && LiveFragment.this.stickerView != null) {
                    LiveFragment.this.stickerView.addSticker(LiveFragment.this.liveId, item);
                    HashMap<String, String> map = new HashMap<>();
                    // Text and picture stickers report different events, each keyed by texiao_id.
                    if (item.isText()) {
                        map.put("sticker_words_id", item.texiao_id);
                        EventAgentWrapper.onEvent(LiveFragment.this.getContext(), "sticker_words", map);
                    } else {
                        map.put("sticker_picture_id", item.texiao_id);
                        EventAgentWrapper.onEvent(LiveFragment.this.getContext(), "sticker_picture", map);
                    }
                }
            }

            @Override
            public void onAddPicture() {
                EventAgentWrapper.onEvent(LiveFragment.this.activity, "add_pic_click");
                LiveFragment.this.pickStickerPicture();
            }

            @Override
            public void onClick(StickerItem item) {
                this.clickedItem = item;
                LivingLog.logDebug("pn-stick", "------on sticker click: " + item.texiao_id + ", text:" + item.texiao_text);
            }
        };
        finishShareDialog = null;
        isRoomClosing = new AtomicBoolean();
        bitmapLock = new Object();
        isSwitchingRoom = false;
        isArStageMode = false;
        // World red packet events can arrive off the main thread. Every view update below is
        // posted to the UI thread.
        worldRedPacketListener = new WorldRedPackageManager.OnLiveWorldRedPacketListener() {
            @Override
            public void onWorldRedPacket(WorldRedPacketItemBean item) {
                // Every world red packet is queued as a notice. Only one whose feedid matches this
                // live id updates the pendant.
                LiveFragment.this.noticeProvider.add(NoticeProvider.fromWorldRedPacket(item));
                LogManager.getInstance().d("notice,live handle worldpacket");
                if (TextUtils.equals(LiveFragment.this.liveId, item.feedid)) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LiveFragment.this.roomSubscript.worldRedPacketView.setWorldRedPacket(item);
                        }
                    });
                }
            }

            @Override
            public void onPocketRedPacket(GetPocketWorldRedPKGBean bean) {
                // Only stored here; nothing is shown.
                LiveFragment.this.pocketWorldRedPkgBean = bean;
            }

            @Override
            public void onCountdown(long remainMs, WorldRedPacketItemBean item) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The entry is hidden during a link or PK, and while the UI is hidden.
                        boolean showEntry = !LiveFragment.this.liveStateListener.isLinking()
                                && !LiveFragment.this.liveStateListener.isPking();
                        if (remainMs <= 0L) {
                            // flagMap records, per ts_id, that the end-of-countdown handling has
                            // run. Later zero ticks for the same packet only refresh the text.
                            // Entries are never removed here.
                            Boolean flag = LiveFragment.this.flagMap.get(item.ts_id);
                            if (flag == null || !flag) {
                                // The packet is played as a big gift only in portrait.
                                if (!LiveFragment.this.isHorizontal) {
                                    LiveFragment.this.giftGroup.addBigGift(GiftUtil.toChatGift(item));
                                    SurfaceView voteSurface = LiveFragment.this.voteSurface;
                                    if (voteSurface != null) {
                                        voteSurface.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View view, MotionEvent event) {
                                                // The listener returns false, so touches still reach
                                                // the surface. It only adds a toast on ACTION_DOWN
                                                // while a red packet is showing.
                                                if (event.getAction() == MotionEvent.ACTION_DOWN
                                                        && LiveFragment.this.voteSurface.isRedPacketShowing) {
                                                    ToastUtils.showToast(BaseApplication.getContext(),
                                                            "\u7ea2\u5305\u7559\u7ed9\u652f\u6301\u60a8\u7684\u7c89\u4e1d\u4eec\u5427!");
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                                // The detail opened here comes from the stored worldRedPacketItem
                                // field, not the item passed to the countdown, and only when that
                                // field has a ts_id.
                                if (LiveFragment.this.worldRedPacketItem != null
                                        && !TextUtils.isEmpty(LiveFragment.this.worldRedPacketItem.ts_id)) {
                                    LiveFragment fragment = LiveFragment.this;
                                    fragment.openRedPacketDetail(fragment.worldRedPacketItem.guid,
                                            LiveFragment.this.worldRedPacketItem.ts_id);
                                }
                            }
                            LiveFragment.this.flagMap.put(item.ts_id, Boolean.TRUE);
                            LiveFragment.this.roomSubscript.worldRedPacketView.setCountdownText(
                                    StringUtils.getString(com.kailintv.xiaotuailiao.R.string.caz));
                            LiveFragment.this.roomSubscript.setRedPacketVisible(
                                    showEntry && !LiveFragment.this.uiHideControl.isHidden());
                        } else {
                            LiveFragment.this.roomSubscript.worldRedPacketView.setCountdownText(
                                    StringUtils.getString(com.kailintv.xiaotuailiao.R.string.cb3,
                                            TimeUtils.formatCountdown(remainMs)));
                            LiveFragment.this.roomSubscript.setRedPacketVisible(
                                    showEntry && !LiveFragment.this.uiHideControl.isHidden());
                        }
                    }
                });
            }

            @Override
            public void onShow(WorldRedPacketItemBean item) {
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveFragment.this.showRedPacket(item);
                    }
                });
            }

            @Override
            public void onUpdate(WorldRedPacketItemBean item) {
                if (item != null) {
                    String currentLiveId = LiveFragment.this.liveId;
                    // Updates are shown only for the current live. A null liveId shows nothing.
                    if (currentLiveId != null && currentLiveId.equals(item.feedid)) {
                        ThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LiveFragment.this.showRedPacket(item);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDesktopIconChanged(boolean desktopShowRedIcon) {
            }
        };
        pendingMsgCount = 0;
        messageIndex = 0;
        audienceRank = 0;
        bannedUserIds = new ArrayList<>();
        mIsClosing = new AtomicBoolean(false);
        // Dance effect picks. Audio-only mode refuses them with a toast before anything else
        // happens.
        danceEffectCallback = new ChooseDanceEffectCallback() {
            @Override
            public void onSelect(DanceEffectInfo info) {
                if (LiveFragment.this.isAudioOnly()) {
                    ToastUtils.showToast(AppEnvLite.getContext(),
                            "\u97f3\u9891\u6a21\u5f0f\uff0c\u6682\u4e0d\u652f\u6301\u6b64\u529f\u80fd~");
                    return;
                }
                LiveCameraEffectWidget widget = LiveFragment.this.getCameraEffectWidget();
                if (info != null && widget != null) {
                    String materialDir = ChooseDanceEffectLayout.getEffectPath(info);
                    // An effect without a material path is ignored: no tip, no effect and no
                    // event.
                    if (TextUtils.isEmpty(materialDir)) {
                        return;
                    }
                    if (LiveFragment.this.danceEffectTipView != null) {
                        LiveFragment.this.danceEffectTipView.showTip(info);
                    }
                    try {
                        // Effects that support transform are sized to the whole container before
                        // opening, for example 0,0 to 1080x1920.
                        if (LiveFragment.this.fragmentContainer != null && info.getSupportTransform()) {
                            widget.setEffectRect(0, 0, LiveFragment.this.fragmentContainer.getWidth(),
                                    LiveFragment.this.fragmentContainer.getHeight());
                        }
                        widget.openEffect(materialDir);
                        // Records whether the opened effect supports transform. onCancel resets it
                        // to false.
                        LiveFragment.this.mIsClosing.set(info.getSupportTransform());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", info.getName());
                    EventAgentWrapper.onEvent(LiveFragment.this.getActivity(), "Dancingeffect_liveroom", map);
                }
            }

            @Override
            public void onCancel() {
                LiveFragment.this.mIsClosing.set(false);
                if (LiveFragment.this.danceEffectTipView != null) {
                    LiveFragment.this.danceEffectTipView.hideTip();
                }
                LiveCameraEffectWidget widget = LiveFragment.this.getCameraEffectWidget();
                if (widget != null) {
                    widget.openEffect("");
                }
            }
        };
        // Opens the H5 report page with the reported uid as relateid and from set to user.
        reportAuchorListener = new DialogUserProfileManager.ReportAuchorListener() {
            @Override
            public void onReport(String uid) {
                Map<String, String> map = new HashMap<>();
                map.put("relateid", uid);
                map.put("from", "user");
                JumpUtils.H5Inner.with(JumpUtils.H5Inner.buildUrl(HttpConstant.REPORT_URL, map)).start();
            }
        };
        lastClickTime = 0L;
        redPacketSendCallBack = new RedPacketManager.RedPacketSendCallBack() {
            @Override
            public void onDismiss() {
            }
        };
        isClosed = false;
        isFirstResume = true;
        backgroundsDialog = null;
        // Read once at construction. Later preference changes are not picked up here.
        volumeRatio = PreferenceManagerLite.getVolumeRatio();
        downloadRetryCount = 0;
        controlCallback = null;
        // Routes queued chat messages by category. Each dispatch method polls at most max items
        // and returns how many it took. Items taken but skipped, including a null entry or the one
        // that ended the batch early, still count toward that number.
        dispatchListener = new OnDispatchListener<Queue<BaseChat>>() {
            @Override
            public int dispatchGift(Queue<BaseChat> baseChats, int max) {
                int counter = 0;
                while (baseChats != null && baseChats.size() > 0 && counter < max) {
                    ChatGift gift = (ChatGift) baseChats.poll();
                    counter++;
                    if (gift != null) {
                        int type = gift.getType();
                        // Only types 29 and 199 are rate limited. Every other gift type goes
                        // straight to the receiver handling below.
                        if (type != 29) {
                            if (type == 199) {
                                // If a type 199 gift arrives inside the window, the batch ends.
                                // That gift has already been polled and counted, so it is never
                                // shown.
                                if (System.currentTimeMillis() - LiveFragment.this.mLastGiftTime < LiveFragment.sDelayLongMs) {
                                    return counter;
                                }
                                // The window restarts only when a type 199 gift is accepted, not
                                // when one is turned away.
                                LiveFragment.this.mLastGiftTime = System.currentTimeMillis();
                            }
                        } else {
                            // When this check ends the batch, the polled type 29 gift is counted
                            // but not shown.
                            if (LiveFragment.this.getLayoutIndex() > 10000
                                    && System.currentTimeMillis() - LiveFragment.this.mStartTime > LiveFragment.sDelayShortMs) {
                                return counter;
                            }
                            // stored negated
                            LiveFragment.this.mStartTime = -System.currentTimeMillis();
                        }
                        // gift.mReceiver must be non-null here. Gifts to this user update the
                        // balance and the daily income; gifts to anyone else are only queued for
                        // display.
                        if (TextUtils.equals(LiveFragment.this.anchorId, gift.mReceiver.getUid())) {
                            String createTime = gift.creatime;
                            long income = gift.getIncome();
                            long balance = gift.receiverBalance;
                            // The balance write and the date parse run on the IO pool. syncGiftDay
                            // runs in onComplete only when a day value came back. A creation time
                            // that cannot be parsed falls back to GiftConstant.DEFAULT_DAY.
                            JobWorker.submit_IO(new JobWorker.Task<Long>() {
                                @Override
                                public Long doInBackground() {
                                    WalletManager.setBalance(LiveFragment.this.anchorId, balance);
                                    return NumberUtils.parseLong(TimeUtils.formatDate(createTime, "yyyyMMdd"),
                                            GiftConstant.DEFAULT_DAY);
                                }

                                @Override
                                public void onComplete(Long todayTimeStamp) {
                                    if (todayTimeStamp == null) {
                                        return;
                                    }
                                    LiveFragment.this.syncGiftDay(todayTimeStamp, income);
                                }
                            });
                            LiveFragment fragment = LiveFragment.this;
                            // Gifts this user sent are not queued or reported here a second time.
                            // The wallet and income updates above still apply to them.
                            if (!fragment.giftGroup.isSentBySelf(gift, fragment.anchorId)) {
                                if (GiftUtil.isBigGift(gift) && GiftUtil.canPlay(gift, LiveFragment.this)
                                        && LiveFragment.this.giftGroup.shouldShowBigGift(gift)) {
                                    LiveFragment fragment1 = LiveFragment.this;
                                    // The big gift count is read before this gift is added to the
                                    // group, so the animation sees only the gifts queued ahead of
                                    // it.
                                    fragment1.showBigGiftAnimation(fragment1.liveId, gift, fragment1.giftGroup.getBigGiftCount());
                                }
                                LiveFragment.this.giftGroup.addGift(gift);
                                ReceiveGiftManager.getInstance().onReceiveGift(LiveFragment.this.liveId, gift);
                            }
                            if (LiveFragment.this.buffGiftManager.isBuffGift(gift)) {
                                // A buff gift that arrives during a room switch is recorded with
                                // its display turned off.
                                LiveFragment.this.buffGiftManager.setShowBuff(!LiveFragment.this.isSwitchingRoom);
                                if (LiveFragment.this.guardManager != null) {
                                    LiveFragment.this.guardManager.onBuffGift();
                                }
                            }
                        } else {
                            LiveFragment.this.giftGroup.addGift(gift);
                        }
                    }
                }
                return counter;
            }

            // High-priority messages, keyed by chat.type. An early return inside a case ends the
            // batch. Items not yet polled stay in the queue for the next call.
            @Override
            public int dispatchHighPriority(Queue<BaseChat> baseChats, int max) {
                int counter = 0;
                while (baseChats != null && baseChats.size() > 0 && counter < max) {
                    BaseChat chat = baseChats.poll();
                    counter++;
                    if (chat != null) {
                        int type = chat.type;
                        // Reset for every message. Only the type 275 branch fills it, from the red
                        // packet info stored before this message.
                        String lastTsId = "";
                        switch (type) {
                            case 3: {
                                // Once the live is marked closed, further status messages are
                                // ignored, so close() runs at most once from this path.
                                if (LiveFragment.this.isLiveClosed || !(chat instanceof ChatStatus)) {
                                    break;
                                }
                                LogManagerLite.getInstance()
                                        .i("dy_layout", "---multilink---dispatchHighPriority type:" + chat.type);
                                ChatStatus status = (ChatStatus) chat;
                                if (status.closeType == 0) {
                                    if (LiveFragment.this.liveControlListener != null) {
                                        PushLiveForbiddenBean bean = new PushLiveForbiddenBean();
                                        bean.setExt(status.liveForbiddenExtBean);
                                        LiveFragment.this.liveControlListener.onLiveForbidden(status.closeType, bean);
                                    }
                                } else if (LiveFragment.this.liveControlListener != null) {
                                    PushLiveForbiddenBean bean = new PushLiveForbiddenBean();
                                    bean.setExt(status.liveForbiddenExtBean);
                                    LiveFragment.this.liveControlListener.onLiveForbidden(status.closeType, bean);
                                }
                                // The listener hears about the forbidden state before the room is
                                // closed, then the tips view is released.
                                LiveFragment.this.close();
                                if (LiveFragment.this.liveTipsView != null) {
                                    LiveFragment.this.liveTipsView.release();
                                }
                                break;
                            }
                            case 14: {
                                LiveFragment fragment = LiveFragment.this;
                                LiveRoomSubscript subscript = fragment.roomSubscript;
                                if (subscript != null) {
                                    subscript.refresh(fragment.liveId, 1, 0);
                                }
                                break;
                            }
                            case 31:
                                if (chat instanceof ChatGongmu) {
                                    ChatGongmu gongmu = (ChatGongmu) chat;
                                    // The view is inflated into subtitleContainer on demand before
                                    // it is shown.
                                    LiveFragment.this.lazySimuViewHolder.inflate(LiveFragment.this.subtitleContainer);
                                    LiveFragment.this.lazySimuViewHolder.show(gongmu);
                                }
                                break;
                            case 51:
                                if (chat instanceof ChatStatus) {
                                    int statusid = ((ChatStatus) chat).statusid;
                                    if (statusid == 3) {
                                        ToastCustom custom = ToastCustom.make(LiveFragment.this.activity.getApplicationContext(),
                                                StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdr), 3.0, true);
                                        if (custom != null) {
                                            custom.show();
                                        }
                                    } else if (statusid == 5 || statusid == 4) {
                                        ToastCustom custom = ToastCustom.make(LiveFragment.this.activity.getApplicationContext(),
                                                StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bds), 5.0, true);
                                        if (custom != null) {
                                            custom.show();
                                        }
                                    }
                                }
                                break;
                            case 66:
                                if (chat instanceof ChatSimiPay) {
                                    ChatSimiPay pay = (ChatSimiPay) chat;
                                    long day = NumberUtils.parseLong(TimeUtils.formatDate(pay.creatime, "yyyyMMdd"),
                                            GiftConstant.DEFAULT_DAY);
                                    LiveFragment.this.syncGiftDay(day, pay.receiver_income_p_seven_days);
                                }
                                break;
                            case 68:
                                if (chat instanceof ChatGiftWorld) {
                                    ChatGiftWorld world = (ChatGiftWorld) chat;
                                    // World gift notices need sender, receiver and gift bean all
                                    // present. Any one missing drops the message without logging.
                                    if (world != null && world.mAuthorBean != null && world.mReceiver != null
                                            && world.mGiftBean != null && LiveFragment.this.noticeProvider != null) {
                                        LiveFragment.this.noticeProvider.add(chat);
                                        LogManager.getInstance()
                                                .d("world-gift,live receive msg, sender:" + world.mAuthorBean.getUid()
                                                        + ", relateId:" + world.getRelateid() + ", giftName:"
                                                        + world.mGiftBean.giftname);
                                    }
                                }
                                break;
                            case 73:
                            case 80:
                                if (LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.add(chat);
                                    LogManager.getInstance()
                                            .d("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                break;
                            case 84:
                                // In landscape a type 84 message ends the whole batch, not just
                                // this item. Later messages wait for the next dispatch.
                                if (LiveFragment.this.isHorizontal) {
                                    return counter;
                                }
                                if (chat == null) {
                                    return counter;
                                }
                                if (chat instanceof ChatShareVideo && LiveFragment.this.flyManager != null) {
                                    LiveFragment.this.flyManager.addShareVideo((ChatShareVideo) chat);
                                }
                                break;
                            case 104:
                                if (LiveFragment.this.h5PluginManager != null) {
                                    try {
                                        LivingLog.logInfo("webplugin", "on dispatch TYPE_WEB_APP_PLUGIN_MSG. msg=" + chat.text);
                                        // Plugin messages carry JSON in chat.text. A payload that
                                        // does not parse is printed and dropped.
                                        JSONObject object = new JSONObject(chat.text);
                                        LiveFragment.this.h5PluginManager.onPluginMessage(object);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 105:
                                if (H5PluginManager.isWebAppEnabled() && LiveFragment.this.h5PluginManager != null
                                        && chat instanceof ChatWebAppChange) {
                                    String loadUrl = ((ChatWebAppChange) chat).loadUrl;
                                    // A URL that is already loaded is not loaded again, so a
                                    // repeat change message keeps the current page.
                                    if (!TextUtils.isEmpty(loadUrl) && !LiveFragment.this.h5PluginManager.isLoaded(loadUrl)) {
                                        H5PluginManager manager = LiveFragment.this.h5PluginManager;
                                        StringUtils.checkNotNull(loadUrl);
                                        manager.loadUrl(loadUrl);
                                    }
                                }
                                break;
                            case 110:
                                if (chat instanceof ChatGift) {
                                    ChatGift gift = (ChatGift) chat;
                                    // Unlike the gift queue, this path writes the daily income and
                                    // the balance directly on the dispatching thread.
                                    if (TextUtils.equals(LiveFragment.this.anchorId, gift.mReceiver.getUid())) {
                                        long day = NumberUtils.parseLong(TimeUtils.formatDate(gift.creatime, "yyyyMMdd"),
                                                GiftConstant.DEFAULT_DAY);
                                        LiveFragment.this.syncGiftDay(day, gift.getIncome());
                                        WalletManager.setBalance(LiveFragment.this.anchorId, gift.receiverBalance);
                                    }
                                }
                                break;
                            case 119:
                                if (chat instanceof ChatLiveAnnouncement) {
                                    ChatLiveAnnouncement announcement = (ChatLiveAnnouncement) chat;
                                    // A forbidden announcement clears the current one only if it
                                    // is the same announcement. Either way it ends the batch, so
                                    // it is never added to the chat list.
                                    if (announcement.liveAnnouncement.isForbidden()) {
                                        if (LiveFragment.this.liveAnnouncementManager != null
                                                && LiveFragment.this.liveAnnouncementManager.isSame(announcement.liveAnnouncement)) {
                                            LiveFragment.this.liveAnnouncementManager.clear();
                                            ToastUtils.showToast(LiveFragment.this.activity,
                                                    PreferenceManager.getAnnouncementForbiddenTip());
                                        }
                                        return counter;
                                    }
                                    if (LiveFragment.this.liveAnnouncementManager != null) {
                                        LiveFragment.this.liveAnnouncementManager.update(announcement.liveAnnouncement);
                                    }
                                    LiveAnnouncement liveAnnouncement = announcement.liveAnnouncement;
                                    // Only update-type announcements with non-empty notice text
                                    // are echoed into the chat list.
                                    if (liveAnnouncement.type == LiveAnnouncement.TYPE_UPDATE
                                            && !TextUtils.isEmpty(liveAnnouncement.notice)
                                            && LiveFragment.this.chatManager != null) {
                                        LiveFragment.this.chatManager.addMessage(announcement);
                                    }
                                }
                                break;
                            case 123:
                            case 131:
                                // Type 123 is always queued. Type 131 is queued only when pos is
                                // 1.
                                if (chat instanceof ChatActiveNotice
                                        && (((ChatActiveNotice) chat).pos == 1 || type == 123)
                                        && LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.add(chat);
                                    LogManager.getInstance()
                                            .d("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                break;
                            case 127:
                            case 270:
                                LiveFragment.this.roomSubscript.onActivityMessage(chat);
                                break;
                            case 134:
                                if (LiveFragment.this.noticeProvider != null) {
                                    LiveFragment.this.noticeProvider.add(chat);
                                    LogManager.getInstance()
                                            .d("notice,live receive msg, type:" + chat.type + ", roomId:" + chat.roomId);
                                }
                                break;
                            case 195:
                                if (chat instanceof ChatAccessDay) {
                                    ChatAccessDay accessDay = (ChatAccessDay) chat;
                                    long day = NumberUtils.parseLong(TimeUtils.formatDate(accessDay.datetime, "yyyyMMdd"),
                                            GiftConstant.DEFAULT_DAY);
                                    LiveFragment.this.syncGiftDay(day, accessDay.income_p_seven_days);
                                }
                                break;
                            case 209:
                                // Incoming income data replaces the stored copy when its version
                                // is the same or newer, or when the stored version is 0. For
                                // example, with 5 stored, 4 is dropped and 5 or 6 is taken.
                                if (chat instanceof ChatPRoomInComeBean && (LiveFragment.this.pRoomIncomeBean == null
                                        || LiveFragment.this.pRoomIncomeBean.version == 0L
                                        || LiveFragment.this.pRoomIncomeBean.version
                                        <= ((ChatPRoomInComeBean) chat).version)) {
                                    ChatPRoomInComeBean bean = (ChatPRoomInComeBean) chat;
                                    LiveFragment.this.pRoomIncomeBean = bean;
                                }
                                break;
                            case 250:
                                if (chat instanceof ChatKnightGroupBusBean) {
                                    ChatKnightGroupBusBean bean = (ChatKnightGroupBusBean) chat;
                                    if (bean.display) {
                                        LiveFragment.this.userListAdapter.setKnightGroupBus(true, bean);
                                    } else {
                                        LiveFragment.this.userListAdapter.setKnightGroupBus(false, null);
                                    }
                                }
                                break;
                            case 265:
                                if (chat instanceof LiveCustomActivityBean) {
                                    LiveCustomActivityBean bean = (LiveCustomActivityBean) chat;
                                    if (bean != null) {
                                        Icon_list mScriptBean = bean.mScriptBean;
                                        // An activity icon is shown to visitors only when
                                        // visitor_see is 1. Logged-in users always see it.
                                        if (mScriptBean != null && (mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                                            if (bean.mScriptBean.is_tangram) {
                                                // A tangram icon is wrapped as type 1004,
                                                // registered, added to the subscript, and then
                                                // replayed as an activity message so it goes through
                                                // the same path as type 269.
                                                LashouSubscriptTangramBean tangramBean = new LashouSubscriptTangramBean();
                                                Icon_list scriptBean = bean.mScriptBean;
                                                tangramBean.mScriptBean = scriptBean;
                                                tangramBean.activity_id = scriptBean.activity_id;
                                                tangramBean.type = 1004;
                                                tangramBean.templateUrl = scriptBean.templateUrl;
                                                tangramBean.iconData = scriptBean.iconData;
                                                LashouSubscriptManager.getInstance().add(tangramBean.mScriptBean);
                                                LiveFragment.this.roomSubscript.addTangram(tangramBean);
                                                LashouActivityBean activityBean = new LashouActivityBean();
                                                activityBean.mScriptBean = tangramBean;
                                                LiveFragment.this.roomSubscript.onActivityMessage(activityBean);
                                            } else {
                                                LashouSubscriptManager.getInstance().add(bean.mScriptBean);
                                                LiveFragment.this.roomSubscript.addCustomActivity(bean);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 266:
                                if (chat instanceof LiveCustomActivityTipBean) {
                                    LiveFragment.this.roomSubscript.showActivityTip((LiveCustomActivityTipBean) chat);
                                }
                                break;
                            case 269:
                                if (chat instanceof LashouActivityBean) {
                                    LashouActivityBean bean = (LashouActivityBean) chat;
                                    if (bean != null) {
                                        LashouSubscriptDefaultBean mScriptBean = bean.mScriptBean;
                                        if (mScriptBean != null && mScriptBean instanceof LashouSubscriptTangramBean) {
                                            LashouSubscriptTangramBean tangramBean = (LashouSubscriptTangramBean) mScriptBean;
                                            if (tangramBean != null
                                                    && (tangramBean.mScriptBean.visitor_see == 1 || UserUtilsLite.isLogin())) {
                                                LashouSubscriptManager.getInstance().add(tangramBean.mScriptBean);
                                                LiveFragment.this.roomSubscript.addTangram(tangramBean);
                                                LiveFragment.this.roomSubscript.onActivityMessage(chat);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 275:
                                if (chat instanceof ChatRenqiRedPacket) {
                                    RenqiRedPacketInfo renqiRedPacketInfo = ((ChatRenqiRedPacket) chat).renqiRedPacketInfo;
                                    if (renqiRedPacketInfo != null) {
                                        int status = renqiRedPacketInfo.status;
                                        LogManager.getInstance()
                                                .i("redpacket",
                                                        "liveFragment---updateLiveRenqiRedPacket-" + renqiRedPacketInfo);
                                        // Status 0 clears the packet, 1 starts or updates it, and
                                        // 2 ends it. Any other status is logged and ignored.
                                        if (status == 0) {
                                            LiveFragment.this.roomSubscript.clearRenqiRedPacket();
                                            LiveFragment.this.renqiRedPacketInfo = null;
                                        } else if (status == 1) {
                                            LiveFragment.this.onRenqiRedPacketStart();
                                            if (LiveFragment.this.renqiRedPacketInfo != null) {
                                                // The tsId of the packet stored before this message.
                                                // It is used to show the popup only once per packet.
                                                lastTsId = LiveFragment.this.renqiRedPacketInfo.tsId;
                                            }
                                            boolean packageShowing = LiveFragment.this.packageManager != null
                                                    ? LiveFragment.this.packageManager.isShowing() : false;
                                            // The popup appears only for a new tsId, and only
                                            // while the package panel is closed and there is no
                                            // link or PK. Message 256 follows 10 000 ms later.
                                            if (!TextUtils.equals(renqiRedPacketInfo.tsId, lastTsId) && !packageShowing
                                                    && !LiveFragment.this.isLinking && !LiveFragment.this.isPking) {
                                                LiveFragment.this.showRenqiRedPacket(renqiRedPacketInfo);
                                                LiveFragment.this.handler.sendEmptyMessageDelayed(256, 10000L);
                                            }
                                            if (LiveFragment.this.packageManager != null) {
                                                LiveFragment.this.packageManager.setQueueNum(renqiRedPacketInfo.queueNum);
                                            }
                                            LiveFragment.this.roomSubscript.updateRenqiRedPacket(renqiRedPacketInfo, true, false);
                                            LiveFragment fragment = LiveFragment.this;
                                            LiveRoomSubscript subscript = fragment.roomSubscript;
                                            // The entry stays hidden during a link or PK, or while
                                            // the UI is hidden.
                                            subscript.setRedPacketVisible(!(fragment.isLinking || LiveFragment.this.isPking
                                                    || LiveFragment.this.uiHideControl.isHidden()));
                                            // Stored after the check above, so a repeated status 1
                                            // with the same tsId updates the entry without showing
                                            // the popup again.
                                            LiveFragment.this.renqiRedPacketInfo = renqiRedPacketInfo;
                                        } else if (status == 2) {
                                            LiveFragment.this.onRenqiRedPacketEnd();
                                            if (LiveFragment.this.packageManager != null) {
                                                LiveFragment.this.packageManager.reset();
                                            }
                                            LiveFragment.this.roomSubscript.updateRenqiRedPacket(renqiRedPacketInfo, true, true);
                                            LiveFragment fragment = LiveFragment.this;
                                            LiveRoomSubscript subscript = fragment.roomSubscript;
                                            subscript.setRedPacketVisible(!(fragment.isLinking || LiveFragment.this.isPking
                                                    || LiveFragment.this.uiHideControl.isHidden()));
                                            LiveFragment.this.renqiRedPacketInfo = renqiRedPacketInfo;
                                        }
                                    }
                                }
                                break;
                            case 282:
                                if (chat instanceof ChatUpdataRank) {
                                    ChatUpdataRank rank = (ChatUpdataRank) chat;
                                    long lastVersion = LiveFragment.this.lastActiveTime;
                                    long version = rank.version;
                                    // Equal versions are ignored too. For example, with 7 already
                                    // applied, 7 is skipped and 8 is applied.
                                    if (lastVersion >= version) {
                                        break;
                                    }
                                    LiveFragment.this.lastActiveTime = version;
                                    for (AuchorBean bean : LiveFragment.this.anchorList) {
                                        // Rank uids are numeric, so they are turned into strings
                                        // before being compared with bean.uid. Every matching
                                        // entry is updated.
                                        if (bean == null || !TextUtils.equals(bean.uid, "" + rank.uid)) {
                                            continue;
                                        }
                                        bean.contribute_score = rank.contribute_score;
                                        bean.rank = rank.rank;
                                    }
                                    // The list is re-sorted before it reaches the adapter, so the
                                    // new scores take effect in the displayed order.
                                    LiveFragment.this.sortAnchorList();
                                    LiveFragment fragment = LiveFragment.this;
                                    if (fragment.userListView != null) {
                                        UserListAdapter adapter = fragment.userListAdapter;
                                        if (adapter != null) {
                                            adapter.setData(fragment.anchorList);
                                        }
                                    }
                                }
                                break;
                            case 290:
                                if (chat instanceof ChatUpdateHeat) {
                                    ChatUpdateHeat heat = (ChatUpdateHeat) chat;
                                    if (LiveFragment.this.popularityAnimView != null) {
                                        LiveFragment.this.popularityAnimView.updateHeat(heat.current_heat, heat.highest_heat);
                                    }
                                    if (LiveFragment.this.audienceManager != null) {
                                        LiveFragment.this.audienceManager.updateHeat(heat.current_heat, heat.highest_heat);
                                    }
                                }
                                break;
                            case 291:
                                if (chat instanceof ChatRoomBottomNoticeBean) {
                                    ChatRoomBottomNoticeBean bean = (ChatRoomBottomNoticeBean) chat;
                                    // Bottom notices not flagged for the author are dropped.
                                    if (bean.author_show) {
                                        LiveFragment.this.showBottomNotice(bean);
                                    }
                                }
                                break;
                            case 308:
                                if (chat instanceof ChatProgramNotice) {
                                    ChatProgramNotice notice = (ChatProgramNotice) chat;
                                    int msgType = notice.msgType;
                                    // msgType 1 shows the program notice and 2 shows chat.text as
                                    // a toast. Other values are ignored.
                                    if (msgType == 1) {
                                        LiveFragment.this.showProgramNotice(notice);
                                    } else if (msgType == 2) {
                                        ToastUtils.showToast(AppEnvLite.getContext(), chat.text);
                                    }
                                }
                                break;
                            case 368:
                                if (chat instanceof ChatOnlyFly && LiveFragment.this.flyManager != null) {
                                    LiveFragment.this.flyManager.addOnlyFly((ChatOnlyFly) chat);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return counter;
            }

            // Join and quit messages. With max above 0 this drains the whole queue, because max is
            // never decremented, and it always reports 0 taken.
            @Override
            public int dispatchJoinQuit(Queue<BaseChat> baseChats, int max) {
                if (baseChats != null && baseChats.size() > 0) {
                    LiveFragment fragment = LiveFragment.this;
                    // The audience list is refreshed once per batch, before any message is read.
                    if (fragment.userListView != null) {
                        UserListAdapter adapter = fragment.userListAdapter;
                        if (adapter != null) {
                            adapter.setData(fragment.anchorList);
                        }
                    }
                    // The popularity view comes back on the first join or quit batch, except
                    // during a room switch or in clear-screen mode.
                    if (LiveFragment.this.popularityAnimView.getVisibility() == View.INVISIBLE) {
                        LiveFragment fragment1 = LiveFragment.this;
                        if (!fragment1.isSwitchingRoom && !fragment1.uiHideControl.isClearScreen()) {
                            LiveFragment.this.popularityAnimView.setVisibility(View.VISIBLE);
                        }
                    }
                    while (baseChats != null && baseChats.size() > 0 && max > 0) {
                        IJoinQuit msg = (IJoinQuit) baseChats.poll();
                        if (msg != null) {
                            int type = msg.getType();
                            if (type == 10) {
                                // Entrance effects are skipped while the H5 or comment area is
                                // blocking, and when there is no user or no entrance view.
                                if (H5ActivityAreaBlock.isBlocking || LiveCommentAreaBlockManager.isBlocking
                                        || msg.getAuchorBean() == null || LiveFragment.this.tuhaoEnterView == null) {
                                    continue;
                                }
                                // Users without mount entry equipment and with medal 1 or lower,
                                // or official users, get only the new noble or newbie banner,
                                // never the full entrance.
                                if (!msg.getAuchorBean().isMountEnterEquipmentEnable()
                                        && (msg.getAuchorBean().getTuHaoMedal() <= 1 || msg.getAuchorBean().isOfficial())) {
                                    if (msg.getAuchorBean().isNewNoble) {
                                        // The newbie flag is cleared first, so a user who is both
                                        // shows only as a new noble.
                                        msg.getAuchorBean().newbiew = false;
                                        LiveFragment.this.tuhaoEnterView.showNewNoble(msg.getAuchorBean(), false);
                                    } else if (msg.getAuchorBean().newbiew) {
                                        LiveFragment.this.tuhaoEnterView.showNewbie(msg.getAuchorBean(), false);
                                    }
                                    continue;
                                }
                                // Both flags are cleared before the full entrance is queued, so
                                // this user does not also get a newbie or noble banner.
                                msg.getAuchorBean().newbiew = false;
                                msg.getAuchorBean().isNewNoble = false;
                                LiveFragment.this.tuhaoEnterView.appendItem(msg.getAuchorBean());
                                LogManager.getInstance()
                                        .d("live-\u571f\u8c6a\u8fdb\u573a, medal:" + msg.getAuchorBean().getGradeCode()
                                                + ",offical:" + msg.getAuchorBean().isOfficial());
                            } else if (type == 1401) {
                                UserListAdapter adapter = LiveFragment.this.userListAdapter;
                                if (adapter != null) {
                                    // Type 1401 must be a ChatAudiences. A missing bus, or one
                                    // with display off, hides the knight group bus.
                                    KnightGroupBusBean knightGroupBusBean = ((ChatAudiences) msg).knightGroupBusBean;
                                    if (knightGroupBusBean != null && knightGroupBusBean.display) {
                                        adapter.setKnightGroupBus(true, knightGroupBusBean);
                                    } else {
                                        adapter.setKnightGroupBus(false, null);
                                    }
                                }
                            }
                        }
                    }
                }
                return 0;
            }

            // Text messages. Matching ones may also fly across the screen, and every type except
            // 88 also goes into the chat list.
            @Override
            public int dispatchText(Queue<BaseChat> baseChats, int max) {
                int counter = 0;
                while (baseChats != null && baseChats.size() > 0 && counter < max) {
                    BaseChatText chatText = (BaseChatText) baseChats.poll();
                    counter++;
                    if (chatText != null) {
                        int type = chatText.type;
                        if (type == 9) {
                            if (chatText instanceof ChatMsg) {
                                ChatMsg msg = (ChatMsg) chatText;
                                if (LiveFragment.this.flyManager != null
                                        && (!LiveFragment.this.flyManager.isFlying(msg) || msg.setlabels || msg.business_push == 1)
                                        && (msg.giftLevel > 0 || msg.giftComment > 0)) {
                                    LiveFragment.this.flyManager.addChatFly(msg);
                                }
                            }
                        } else if (type == 36) {
                            AuchorBean mAuthorBean = chatText.mAuthorBean;
                            if (mAuthorBean != null) {
                                if (type == 36) {
                                    // Type 36 flies only when the sender level reaches the
                                    // configured minimum.
                                    if (mAuthorBean.level >= PreferenceManager.getFlyMinLevel()
                                            && LiveFragment.this.flyManager != null) {
                                        LiveFragment.this.flyManager.addFly(chatText);
                                    }
                                } else if (LiveFragment.this.flyManager != null) {
                                    LiveFragment.this.flyManager.addFly(chatText);
                                }
                            }
                        } else if (type == 159 && chatText instanceof ChatFansGroupMemberLevel) {
                            ChatFansGroupMemberLevel level = (ChatFansGroupMemberLevel) chatText;
                            if (LiveFragment.this.flyManager != null) {
                                LiveFragment.this.flyManager.addFansLevel(level);
                            }
                        }
                        // Messages that were sent to fly are still added to the chat list, except
                        // type 88.
                        if (LiveFragment.this.chatManager != null && chatText.type != 88) {
                            LiveFragment.this.chatManager.addMessage(chatText);
                        }
                    }
                }
                return counter;
            }

            @Override
            public void onReset() {
            }
        };
        // getUid reads the current user on every call, unlike anchorId, which is fixed at
        // construction.
        bottomNoticeCallback = new RoomBottomNoticeDialog.BottomNoticeCallback() {
            @Override
            @Nullable
            public String getLiveId() {
                return LiveFragment.this.liveId;
            }

            @Override
            @NotNull
            public String getUid() {
                return UserUtilsLite.getUserId();
            }

            @Override
            @Nullable
            public Activity getActivity() {
                return LiveFragment.this.getActivity();
            }
        };
        webAppClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is reported even when interaction is then blocked.
                EventAgentWrapper.onEvent(LiveFragment.this.getActivity(),
                        LiveFragment.this.isSpeechRoom ? "speechroom_moretool_interaction" : "liveroom_moretool_interaction");
                if (LiveFragment.this.isInteractionBlocked()) {
                    return;
                }
                // While the plugin is busy, the click only shows a toast.
                if (LiveFragment.this.h5PluginManager.isBusy()) {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.c2d);
                    return;
                }
                // The view tag must be a WebAppWatchLiveItemBean. A view without a tag does
                // nothing after the event is logged.
                WebAppWatchLiveItemBean tag = (WebAppWatchLiveItemBean) view.getTag();
                if (tag != null) {
                    // An app that is already loaded is shown as it is; otherwise its URL is
                    // loaded. The more menu closes in both cases.
                    if (!LiveFragment.this.h5PluginManager.showIfLoaded(tag.url, false)) {
                        H5PluginManager manager = LiveFragment.this.h5PluginManager;
                        String url = tag.url;
                        StringUtils.checkNotNull(url);
                        manager.loadUrl(url);
                    }
                    if (LiveFragment.this.liveMoreMenu != null) {
                        LiveFragment.this.liveMoreMenu.dismiss();
                    }
                }
            }
        };
        liveStateListener = new LiveStateListener() {
            @Override
            public boolean isLinking() {
                return LiveFragment.this.isLinking;
            }

            @Override
            public boolean isPking() {
                return LiveFragment.this.isPking;
            }

            @Override
            public boolean isHorizontal() {
                return LiveFragment.this.isHorizontal;
            }

            @Override
            public boolean isUiHidden() {
                return LiveFragment.this.uiHideControl != null && LiveFragment.this.uiHideControl.isHidden();
            }

            @Override
            public boolean isPreparing() {
                // Preparing means the live has not started yet.
                return !LiveFragment.this.isLiveStarted;
            }

            @Override
            public boolean isAudience() {
                return false;
            }

            @Override
            public boolean isReplay() {
                return false;
            }

            @Override
            public GiftHalfBean getGiftHalfBean() {
                return null;
            }

            @Override
            public boolean isVirtual() {
                return false;
            }

            @Override
            public boolean isGame() {
                return false;
            }

            @Override
            public boolean isParty() {
                return false;
            }

            @Override
            public boolean isAnchor() {
                return true;
            }

            @Override
            public boolean isLinkGuest() {
                return false;
            }

            @Override
            public boolean isWatchingOther() {
                return false;
            }
        };
        isSurfaceReady = false;
        isPking = false;
        isStopped = false;
        // 80 dp, for example 240 px at density 3.
        defaultMargin = DisplayUtils.dip2px(80.0F);
        uiHideControl = new LiveUIHideControl();
        isReleased = false;
        disableFeatures = new LiveDisableFeatures();
        h5Listener = new H5Listener() {
            @Override
            public void onPlayVideo(WebView view, String url, PlayVideoData data) {
                if (LiveFragment.this.h5PlayVideoManager != null) {
                    LiveFragment.this.h5PlayVideoManager.play(view, url, data);
                }
            }

            @Override
            public void onStop() {
            }
        };
        isLiveClosed = false;
        virtualLiveListener = new OnVirtualLiveListener() {
            @Override
            public void onWearsChanged(List<String> list) {
                // Wear lists are pushed only during virtual live with role id 0 and a non-null
                // list. setValue requires the main thread.
                if (LiveFragment.this.isVirtualLive && VirtualLiveRoleManager.getCurrentRoleId() == 0L && list != null) {
                    LogManager.getInstance().i("virtuallive", "virtuallive wears = " + list.toString());
                    LiveFragment.this.liveViewModule.getWearList().setValue(list);
                }
            }
        };
        liveChatDialogManager = new LiveChatDialogManager();
    }
}
