package com.bralefen.live;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.MutableLiveData;
import com.bralefen.agoragame.AgoraGameGuideManager;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatPRoomInComeBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.beauty.view.BeautyEngineChooseView;
import com.bralefen.detail.Comment.IncomeView;
import com.bralefen.detail.Comment.ListComparator;
import com.bralefen.detail.Comment.PackageManager;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockDialog;
import com.bralefen.detail.disablefeature.LiveDisableFeatures;
import com.bralefen.detail.emperor.EmperorWorshipManager;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.dialog.LiveChatDialogManager;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.recorder.RecorderGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.detail.uicontrol.LiveUIHideControl;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.RoomBottomNoticeDialog;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.faceu.ILiveFaceu;
import com.bralefen.finish.LiveFinishShareDialog;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.ActiveNoticeView;
import com.bralefen.gift.notice.AuthorRankChangeView;
import com.bralefen.gift.notice.ExceedRankNoticeView;
import com.bralefen.gift.notice.HotTipNoticeView;
import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;
import com.bralefen.gift.schedule.Provider;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.gift.view.GiftHeartBeatView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.giftnew.manager.center.backpack.BackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PlayVideoManager;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.live.areacontroller.AreaControllerDialog;
import com.bralefen.live.audience.LiveAudienceManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.audio.LiveAudioCoverManangerLite;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.LiveVirtualSelectDialog;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.hard.LiveForbiddenListener;
import com.bralefen.live.hd.ChooseBuguangView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.hd.ChooseMagiclightView;
import com.bralefen.live.hd.danceeffect.ChooseDanceEffectCallback;
import com.bralefen.live.hd.danceeffect.LiveDanceEffectDialog;
import com.bralefen.live.landsidebar.LiveAreaControllerSidebar;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.landsidebar.LiveChooseBuguangSidebar;
import com.bralefen.live.landsidebar.LiveChooseMagiclightSidebar;
import com.bralefen.live.landsidebar.LiveDanceEffectSidebar;
import com.bralefen.live.landsidebar.LiveFaceuSidebar;
import com.bralefen.live.landsidebar.LiveMusicEffectSidebar;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.LargeSubtitleManager;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.manager.GreenLiveViewManager;
import com.bralefen.live.pannel.LiveStickerPannel;
import com.bralefen.live.pannel.StickerListener;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.CustomChat369Manager;
import com.bralefen.live.view.LiveContainerLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.v2.LiveStickerListener;
import com.bralefen.live.view.sticker.v2.StickerViewV2;
import com.bralefen.live.viewmodule.LiveViewModule;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.newuserhelper.NewLiveActionDialog;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.manager.HandleMessageDispatchManager;
import com.bralefen.manager.OnDispatchListener;
import com.bralefen.music.customviews.MusicLiveEffectMenu;
import com.bralefen.newimchat.main.ImChatDialog;
import com.bralefen.pk.MultiViewModel;
import com.bralefen.pk.dialog.PreviewAudioDialog;
import com.bralefen.pk.dialog.PreviewLiveDialog;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.RedPacketManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.screenrecorder.PopupImageCapture;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.views.AudioLiveHeadView;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.emojiedit.EditInputView;
import com.bralefen.views.gradual.GradualLayout;
import com.bralefen.views.lazyholder.LazySimuViewHolder;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.views.live.HostFocusView;
import com.bralefen.views.live.LiveMonitorView;
import com.bralefen.views.live.LiveTipsView;
import com.bralefen.views.live.OnLiveTipsListener;
import com.bralefen.views.recyclerview.HorizontalUserListRecyclerView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.bralefen.virtualimage.OnVirtualLiveListener;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.MultiSyncListener;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.widgets.PopularityAnimView;
import com.qihoo.qchat.conversation.ConversationChangedListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Final, so it cannot be subclassed. Through the interfaces below, this one object receives
 * callbacks from many views, dialogs and managers, so a callback from one feature may arrive while
 * another feature's state is active.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
        MsgSerialization.MsgSerializeInterface,
        WeakHandler.IHandler,
        WeakTimerTask.ITimerTask,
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
        SharePopupMenu.ShareActionCallBack,
        PLiveChooseBackgroundListener,
        LiveCommonToolsDialog.Listener,
        LiveForbiddenListener {
    /**
     * Static, so this flag is shared by every LiveFragment in the process and outlives any single
     * instance. A new fragment sees whatever value the previous one left.
     */
    private static boolean sLiveActive;
    /**
     * Static and not final. This 30000 ms (30 s) value and the 45000 ms (45 s) value below are
     * shared by all instances, so changing either at run time changes it for every fragment in the
     * process.
     */
    private static long sDelayShortMs = 30000L;
    private static long sDelayLongMs = 45000L;
    View contentView;
    private Animation bottomPushUpOutAnim;
    public CustomChat369Manager customChat369Manager;
    private LiveChooseBuguangSidebar landscapeBuguangSidebar;
    private AgoraGameListener agoraGameListener;
    private TextView countdownText;
    MsgSerialization msgSerialization;
    private Dialog buguangDialog;
    private DanceEffectTipView danceEffectTipView;
    RedPacketManager redPacketManager;
    private Dialog magiclightDialog;
    private WorldRedPacketItemBean worldRedPacketItem;
    PopupTipsLive popupTips;
    /**
     * Same type as the CountdownFragNew.OnCountdownEndCallback the fragment implements. A
     * countdown end delivered through this field reaches the held callback, not this fragment's
     * own method.
     */
    private CountdownFragNew.OnCountdownEndCallback countdownEndCallback;
    Runnable guideRunnable;
    private LiveChooseMagiclightSidebar mMagiclightSidebar;
    PopupWindow popupWindow;
    private LiveDanceEffectDialog danceEffectDialog;
    View popupView;
    private LiveDanceEffectSidebar danceEffectSidebar;
    /**
     * Public and mutable, so code outside the fragment can change this flag. Do not rely on it
     * changing only inside this class.
     */
    public boolean isPaused;
    private LiveMonitorView monitorView;
    private PopupWindow tipsPopupWindow;
    private LiveBottomView bottomView;
    public LiveRoomSubscript roomSubscript;
    private NewUserActionBean newUserActionBean;
    CustomDialog customDialog;
    AnimatorConsumer<Notice> noticeConsumer;
    private NewLiveActionDialog liveActionDialog;
    MessagePopupManager messagePopupManager;
    SecretLiveBean secretLiveBean;
    private boolean isAutoPlay;
    private HandleMessageDispatchManager messageDispatchManager;
    private LiveAnnouncementManager announcementManager;
    private LiveMusicEffectSidebar musicEffectSidebar;
    private AreaControllerDialog areaControllerDialog;
    private H5PlayVideoManager h5PlayVideoManager;
    private Dialog chooseFaceDialog;
    private LiveAreaControllerSidebar areaControllerSidebar;
    private boolean isHorizontal;
    private MultiViewModel multiViewModel;
    private GuardManager guardManager;
    private ChooseFaceLayout chooseFaceLayout;
    private RelativeLayout bottomSheetLayout;
    public H5PluginManager h5PluginManager;
    private LiveFaceuSidebar faceuSidebar;
    private GiftHeartBeatView giftHeartBeatView;
    /**
     * The same Timer and TimerTask rules apply to this countdown pair. Once cancelled, both have
     * to be recreated before scheduling again.
     */
    private Timer mCountdownTimer;
    private Dialog faceuDialog;
    private PreviewAudioDialog previewAudioDialog;
    private String liveId;
    private TimerTask mCountdownTask;
    private Dialog beautyDialog;
    private PreviewLiveDialog previewLiveDialog;
    private String anchorId;
    RelativeLayout rootLayout;
    private String itemId;
    CountdownFragNew countdownFragment;
    public IncomeView incomeView;
    private BeautyEngineChooseView beautyEngineChooseView;
    private int layoutIndex;
    ViewGroup fragmentContainer;
    private LiveChooseBeautySidebar beautySidebar;
    private RenderTextureView renderTextureView;
    private boolean isHidingAll;
    /**
     * 半屏view容器，不是关注的容器
     */
    private ViewGroup bottomContainer;
    private PopupImageCapture imageCapturePopup;
    public HotTipNoticeView hotTipNoticeView;
    public ViewGroup subtitleContainer;//当主播开启大字幕直播时，此viewgroup是大字幕view的容器
    private onBackgroupToSurfaceListener backgroupToSurfaceListener;
    private boolean isPreviewMode;
    public AuthorRankChangeView authorRankChangeView;
    View dividerView;//聊天/观众列表上面那根线
    private LargeSubtitleManager largeSubtitleManager;
    public ActiveNoticeView activeNoticeView;
    private LiveContainerLayout liveContainerLayout;
    HostBackpackView hostBackpackView;
    private ChatPRoomInComeBean pRoomInComeBean;
    public ExceedRankNoticeView exceedRankNoticeView;
    private LiveStickerPannel stickerPannel;
    private int mVideoState;
    private LiveCommentAreaBlockDialog commentAreaBlockDialog;
    public LiveAnnouncementView liveAnnouncementView;
    private LiveAudienceManager audienceManager;
    /**
     * Same type as an interface the fragment itself implements. This field holds a separate
     * listener object, so calls made through it need not reach this fragment's own implementation.
     */
    public PLiveChooseBackgroundListener backgroundListener;
    View mOverlayView;
    private LiveMoreMenu liveMoreMenu;
    private Dialog bottomNoticeDialog;
    private PRoomBackgroundBean pRoomBackgroundBean;
    RelativeLayout bottomLayout;
    private CustomDialogConfirm confirmDialog;
    private ViewGroup topContainer;
    private LiveCommonToolEnterView commonToolEnterView;
    private ViewGroup chatContainer;
    /**
     * Same type as the ChooseMagiclightView.MagiclightListener the fragment implements. Calls
     * through this field go to whatever listener it holds, not necessarily this fragment.
     */
    private ChooseMagiclightView.MagiclightListener magiclightListener;
    FlyView flyView;
    private AgoraGameGuideManager agoraGameGuideManager;
    Button actionButton;
    private ILiveFaceu liveFaceu;
    private LinkPkGetPkInfoBean linkPkInfo;
    Button centerButton;
    /**
     * Bitmaps can hold large pixel buffers. This field and captureBitmap keep their bitmaps
     * reachable for as long as the fragment references them.
     */
    private Bitmap lastCaptureBitmap;
    private RecorderGroup recorderGroup;
    Button firstActionButton;
    private Bitmap captureBitmap;
    private LiveCommonToolsDialog commonToolsDialog;
    EditInputView editInputView;
    private StickerViewV2 stickerView;
    private SharePopupMenu sharePopupMenu;
    private LiveViewModule liveViewModule;
    public VoteSurface voteSurface;
    private LiveTrashView trashView;
    HorizontalUserListRecyclerView userListView;
    private GuardPendantView guardPendantView;
    private int curZoom;
    UserListAdapter userListAdapter;
    private AudioLiveHeadView audioHeadView;
    private PushStickerNewDialog mPushStickerDialog;
    private PopularityAnimView popularityAnimView;
    private LiveAudioCoverManangerLite audioCoverManager;
    private RenqiRedPacketInfo renqiRedPacketInfo;
    PopupWindow menuPopupWindow;
    GiftGroup giftGroup;
    HostFocusView hostFocusView;
    private GestureDetector gestureDetector;
    private ImChatDialog imChatDialog;
    private PlayGameCallBack playGameCallBack;
    private boolean isRedPackageShowing;
    private FlyManager flyManager;
    private LiveTipsView liveTipsView;
    private PackageManager packageManager;
    private boolean isWorldGiftShowing;
    private TuhaoEnterView tuhaoEnterView;
    public GradualLayout gradualLayout;
    private LiveVirtualSelectDialog virtualSelectDialog;
    private RelativeLayout overlayLayout;
    private ChatManager chatManager;
    DialogUserProfileManager dialogUserProfileManager;
    private Animation bottomPushUpInAnim;
    public EmperorWorshipManager emperorWorshipManager;
    private LivingRoomRequestManager livingRoomRequestManager = null;
    private CommentSetHelper commentSetHelper = null;
    /**
     * Fetched once, when the fragment object is constructed, before any lifecycle callback runs.
     */
    private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
    private LiveControlListener liveControlListener = null;
    private ScreenSwitchHelper screenSwitchHelper = null;
    boolean mStarted = false;
    public boolean isStopped = false;
    private boolean mIsClosing = false;
    boolean isInRedPacket = false;
    RedPackageMessageView redPackageMessageView = null;
    private WorldGiftMessageView worldGiftMessageView = null;
    private boolean mIsFlying = false;
    /**
     * A HashSet keeps one entry per id, so adding the same audience id twice leaves a single
     * entry. It is not synchronized, so use it from one thread or lock around it.
     */
    private Set<String> audienceIdSet = new HashSet<>();
    private GetPocketWorldRedPKGBean worldRedPacketBean = null;
    /**
     * HashMap is not synchronized. get returns null for an unknown key, and unboxing that null
     * into a boolean throws NullPointerException.
     */
    private HashMap<String, Boolean> redPacketStateMap = new HashMap<>();
    private boolean mIsLinkMode = false;
    public String backgroundMask_unused_guard;
    /**
     * Starts as an empty string rather than null, as do backgroundImage, coverPath and roomTitle.
     * String methods called on them therefore do not throw before they are first set.
     */
    private String backgroundMask = "";
    private String backgroundImage = "";
    private String coverPath = "";
    /**
     * Starts true, unlike the other state flags here, which start false.
     */
    private boolean isFirstEnter = true;
    private String roomTitle = "";
    private boolean mIsHostOffline = false;
    public boolean isAdmin = false;
    private boolean mIsHeadsetOn = false;
    /**
     * Final with no initializer, so each constructor has to assign it exactly once. It cannot
     * change for the life of the fragment.
     */
    public final String pageTag;
    /**
     * Volatile makes each write visible to other threads at once. A read followed by a write is
     * still not atomic, so two threads updating it together can lose one update.
     */
    private volatile long lastActiveTime;
    public boolean isAnchor;
    public boolean isFullScreen;
    private BackpackView.BackpackUseListener backpackUseListener;
    GreenLiveViewManager greenLiveViewManager;
    private boolean isDragShowing;
    boolean isDestroyedFlag;
    boolean forbiddenSpeech;
    public String captureDesc;
    private boolean isHailiaoEnabled;
    private LiveFeed liveFeed;
    private boolean isPendingStop;
    // 是否是后面封面视频
    private boolean isBackgroundChanged;
    private int mRetryIndex;
    private MultiSyncListener multiSyncListener;
    private LivingRoomRequestManager.RequestManagerCallBack requestCallback;
    /**
     * The fragment implements WeakHandler.IHandler, so messages sent through this handler are
     * delivered back to this fragment's handling method.
     */
    WeakHandler handler;
    int audienceRank;
    /**
     * A java.util.Timer runs its tasks on one background thread, not the main thread, so a task
     * must post back before it touches views. A cancelled Timer accepts no new tasks, and a
     * TimerTask can be scheduled only once, so restarting needs new objects.
     */
    Timer timer;
    TimerTask timerTask;
    private boolean mIsPKTeaching;
    private AtmosphereDragLayout atmosphereDragLayout;
    /**
     * The Vector locks each single call only. Iteration and check-then-act sequences still need a
     * synchronized block on anchorList itself to stay consistent across threads. It is final with
     * no initializer, so every constructor must assign it.
     */
    final Vector<AuchorBean> anchorList;
    private ListComparator listComparator;
    private LazySimuViewHolder lazySimuViewHolder;
    private long lastPkClickTime;
    private long mLastGiftTime;
    private int audienceListCap;
    private boolean isArStage;
    private boolean isPrivateCapture;
    private boolean isSpeaking;
    private boolean isSwitchingRoom;
    private Provider<Object, Notice> noticeProvider;
    private boolean isClosed;
    String lastCommentText;
    int bottomNoticeIndex;
    int beautyValue;
    private ConversationChangedListener conversationChangedListener;
    private LinearLayout mTipContainer;
    private ImageView mTipImage;
    private TextView mTipText;
    private LinearLayout bottomBarLayout;
    private TextView bottomBarTitle;
    private TextView bottomBarSubtitle;
    private TextView tipTextView;
    private boolean mHasMusicEffect;
    /**
     * Final with no initializer, so it has to be assigned in every constructor. The same holds for
     * chooseDanceEffectCallback.
     */
    private final AtmosphereDragLayout.OnDragActionListener atmosphereDragListener;
    private PopupTipsLive.OnPopTipsLiveListener popTipsListener;
    private boolean isPendingLoad;
    private boolean pendingClose;
    private boolean gestureEnabled;
    private boolean isCountdownSecond;
    private OnLiveTipsListener liveTipsListener;
    /**
     * LiveData allows setValue only on the main thread. Updates from other threads must go through
     * postValue.
     */
    public MutableLiveData<Boolean> showingLiveData;
    protected GiftBroadAnimAware giftBroadAnim;
    private GuardPendantView.GuardOnClickListener guardOnClickListener;
    int captureStyle;
    private MusicLiveEffectMenu musicEffectMenu;
    private long lastClickTime;
    private boolean mIsAutoShow;
    private LiveStickerListener liveStickerListener;
    private StickerListener stickerListener;
    private LiveFinishShareDialog finishShareDialog;
    /**
     * Not final, so all readers and writers must hold the same AtomicBoolean instance for its
     * atomic updates to mean anything.
     */
    private AtomicBoolean isRoomClosing;
    /**
     * This field is not final, so its object can be swapped. Keep the same instance for as long as
     * any thread may synchronize on it, because threads locking the old and the new object do not
     * exclude each other.
     */
    private Object bitmapLock;
    boolean isSharing;
    boolean isCapturing;
    private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
    int lastGiftCount;
    int pendingMsgCount;
    int messageCount;
    List<String> bannedUserIds;// 本地简单记录禁言的人
    /**
     * Final, so every user shares this one flag. When only one caller may win, use compareAndSet
     * or getAndSet, since a separate get followed by set can race.
     */
    private final AtomicBoolean danceEffectApplied;
    private final ChooseDanceEffectCallback chooseDanceEffectCallback;
    private DialogUserProfileManager.ReportAuchorListener reportAuchorListener;
    long lastShowDialogTime;
    private RedPacketManager.RedPacketSendCallBack mRedPacketCallback;
    boolean isSecretLive;
    private boolean isAreaControllerShowing;
    private PLiveChooseBackgroundsDialog backgroundsDialog;
    float lastTouchY;
    int touchSlop;
    public OnControlListener controlListener;
    private OnDispatchListener<Queue<BaseChat>> dispatchListener;
    private RoomBottomNoticeDialog.BottomNoticeCallback bottomNoticeCallback;
    private View.OnClickListener hostListClickListener;
    private LiveStateListener liveStateListener;
    boolean isRecording;
    private boolean isPkMode;
    private boolean isMultiLink;
    private int uiHideFlags;
    private LiveUIHideControl uiHideControl;
    private boolean isUiHidden;
    private LiveDisableFeatures disableFeatures;
    private H5Listener h5Listener;
    private boolean isVirtualLive;
    private OnVirtualLiveListener mVirtualLiveListener;
    LiveChatDialogManager liveChatDialogManager;
}
